/*
 * Builds the Axinom form of DRMConfiguration. The integration id is always the Axinom one and no
 * integration parameters are taken, so the base map is empty. The token is the only extra state;
 * the Builder takes it up front and lets the two key systems be set in any order before build.
 */
package com.valsafen.android.api.source.drm.preintegration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valsafen.android.api.source.drm.DRMConfiguration;
import com.valsafen.android.api.source.drm.DRMIntegrationId;
import com.valsafen.android.api.source.drm.KeySystemConfiguration;

/**
 * Configuration for the Axinom integration.
 */
public class AxinomDRMConfiguration extends DRMConfiguration {

    private final String token;

    public AxinomDRMConfiguration(@NonNull String token, @Nullable KeySystemConfiguration widevine,
                                  @Nullable KeySystemConfiguration playready) {
        super(DRMIntegrationId.AXINOM.getIntegrationId(), widevine, playready, null);
        // The token is stored without a null check; the annotation only documents the expectation.
        this.token = token;
    }

    /**
     * @return the token sent in the X-AxDRM-Message header of a license request that has none.
     */
    @NonNull
    public String getToken() {
        return token;
    }

    public static class Builder {
        private final String token;
        /**
         * Key systems left unset stay null and reach the base class as null.
         */
        private KeySystemConfiguration widevine;
        private KeySystemConfiguration playready;

        /**
         * @param token the Axinom license token.
         */
        public Builder(@NonNull String token) {
            this.token = token;
        }

        public AxinomDRMConfiguration.Builder widevine(KeySystemConfiguration widevine) {
            this.widevine = widevine;
            return this;
        }

        public AxinomDRMConfiguration.Builder playready(KeySystemConfiguration playready) {
            this.playready = playready;
            return this;
        }

        public AxinomDRMConfiguration build() {
            return new AxinomDRMConfiguration(token, widevine, playready);
        }
    }
}
