/*
 * Builds the Vudrm form of DRMConfiguration with the Vudrm integration id, a required token and
 * caller-supplied integration parameters. The Builder takes the token in its constructor; key
 * systems and the parameter map are optional and may be set in any order before build.
 */
package com.valsafen.android.api.source.drm.preintegration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valsafen.android.api.source.drm.DRMConfiguration;
import com.valsafen.android.api.source.drm.DRMIntegrationId;
import com.valsafen.android.api.source.drm.KeySystemConfiguration;

import java.util.Map;

/**
 * Configuration for the Vudrm integration. The "keyId" integration parameter is sent as the kid of
 * each request.
 */
public class VudrmDRMConfiguration extends DRMConfiguration {

    private final String token;

    public VudrmDRMConfiguration(@NonNull String token, @Nullable KeySystemConfiguration widevine,
                                 @Nullable KeySystemConfiguration playready,
                                 @Nullable Map<String, Object> integrationParameters) {
        // The parameter map is handed to the base class as given, so any keyId entry has to be put
        // there by the caller. Null becomes an empty map.
        super(DRMIntegrationId.VUDRM.getIntegrationId(), widevine, playready, integrationParameters);
        // The token is stored without a null check.
        this.token = token;
    }

    @NonNull
    public String getToken() {
        return token;
    }

    public static class Builder {
        private final String token;
        private KeySystemConfiguration widevine;
        private KeySystemConfiguration playready;
        private Map<String, Object> integrationParameters;

        /**
         * @param token the Vudrm token.
         */
        public Builder(@NonNull String token) {
            this.token = token;
        }

        public VudrmDRMConfiguration.Builder widevine(KeySystemConfiguration widevine) {
            this.widevine = widevine;
            return this;
        }

        public VudrmDRMConfiguration.Builder playready(KeySystemConfiguration playready) {
            this.playready = playready;
            return this;
        }

        /**
         * Setting this replaces any earlier map rather than merging entries into it.
         */
        public VudrmDRMConfiguration.Builder integrationParameters(Map<String, Object> integrationParameters) {
            this.integrationParameters = integrationParameters;
            return this;
        }

        public VudrmDRMConfiguration build() {
            return new VudrmDRMConfiguration(token, widevine, playready, integrationParameters);
        }
    }
}
