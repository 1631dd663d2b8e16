/*
 * Builds the DRMToday form of DRMConfiguration with the DRMToday integration id and no integration
 * parameters. All four credential fields are optional and kept exactly as given, nulls included.
 * The Builder has no required argument, so an empty builder yields a configuration with every
 * credential and key system null.
 */
package com.valsafen.android.api.source.drm.preintegration;

import androidx.annotation.Nullable;

import com.valsafen.android.api.source.drm.DRMConfiguration;
import com.valsafen.android.api.source.drm.DRMIntegrationId;
import com.valsafen.android.api.source.drm.KeySystemConfiguration;

/**
 * Configuration for the DRMToday integration. A token is sent as is; without one, the user id,
 * session id and merchant are sent as custom data.
 */
public class DRMTodayConfiguration extends DRMConfiguration {

    private final String token;
    private final String userId;
    private final String sessionId;
    private final String merchant;

    public DRMTodayConfiguration(@Nullable String token, @Nullable String userId, @Nullable String sessionId,
                                 @Nullable String merchant, @Nullable KeySystemConfiguration widevine,
                                 @Nullable KeySystemConfiguration playready) {
        // Passing null as parameters makes the base class store an empty map.
        super(DRMIntegrationId.DRMTODAY.getIntegrationId(), widevine, playready, null);
        // No field is defaulted or validated here, so a consumer must handle every combination,
        // for example a token together with a user id, or neither.
        this.token = token;
        this.userId = userId;
        this.sessionId = sessionId;
        this.merchant = merchant;
    }

    @Nullable
    public String getToken() {
        return token;
    }

    @Nullable
    public String getUserId() {
        return userId;
    }

    @Nullable
    public String getSessionId() {
        return sessionId;
    }

    @Nullable
    public String getMerchant() {
        return merchant;
    }

    /**
     * A field that is never set stays null.
     */
    public static class Builder {
        private String token;
        private String userId;
        private String sessionId;
        private String merchant;
        private KeySystemConfiguration widevine;
        private KeySystemConfiguration playready;

        /**
         * Each setter overwrites the previous value and returns the same builder, so calls chain
         * and the last call for a field wins.
         */
        public DRMTodayConfiguration.Builder token(String token) {
            this.token = token;
            return this;
        }

        public DRMTodayConfiguration.Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        public DRMTodayConfiguration.Builder sessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public DRMTodayConfiguration.Builder merchant(String merchant) {
            this.merchant = merchant;
            return this;
        }

        public DRMTodayConfiguration.Builder widevine(KeySystemConfiguration widevine) {
            this.widevine = widevine;
            return this;
        }

        public DRMTodayConfiguration.Builder playready(KeySystemConfiguration playready) {
            this.playready = playready;
            return this;
        }

        /**
         * Build can be called more than once; each call creates a new configuration from the
         * builder's current values.
         */
        public DRMTodayConfiguration build() {
            return new DRMTodayConfiguration(token, userId, sessionId, merchant, widevine, playready);
        }
    }
}
