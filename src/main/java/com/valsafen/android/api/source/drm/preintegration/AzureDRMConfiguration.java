/*
 * Builds the Azure form of DRMConfiguration with the Azure integration id, no integration
 * parameters, a required token and a certificate URL of its own. The Builder takes the token in
 * its constructor; the certificate URL and key systems are optional and may be set in any order
 * before build.
 */
package com.valsafen.android.api.source.drm.preintegration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valsafen.android.api.source.drm.DRMConfiguration;
import com.valsafen.android.api.source.drm.DRMIntegrationId;
import com.valsafen.android.api.source.drm.KeySystemConfiguration;

/**
 * Configuration for the Azure integration.
 */
public class AzureDRMConfiguration extends DRMConfiguration {

    private final String token;
    private final String certificateURL;

    public AzureDRMConfiguration(@NonNull String token, @Nullable String certificateURL,
                                 @Nullable KeySystemConfiguration widevine, @Nullable KeySystemConfiguration playready) {
        // This certificate URL is separate from the per-key-system certificate URL in
        // KeySystemConfiguration; both are kept and neither replaces the other here.
        super(DRMIntegrationId.AZURE.getIntegrationId(), widevine, playready, null);
        this.token = token;
        // A null or unset certificate URL is stored as an empty string, matching the
        // KeySystemConfiguration convention, so getCertificateURL never returns null.
        this.certificateURL = certificateURL == null ? "" : certificateURL;
    }

    /**
     * @return the token sent as "Authorization: Bearer token" with every license request.
     */
    @NonNull
    public String getToken() {
        return token;
    }

    /**
     * @return the URL certificate requests are sent to, or an empty string when none is set.
     */
    @NonNull
    public String getCertificateURL() {
        return certificateURL;
    }

    public static class Builder {
        private final String token;
        private String certificateURL;
        private KeySystemConfiguration widevine;
        private KeySystemConfiguration playready;

        /**
         * @param token the Azure license token.
         */
        public Builder(@NonNull String token) {
            this.token = token;
        }

        /**
         * Passing null here is allowed and ends up as an empty string after build.
         */
        public AzureDRMConfiguration.Builder certificateURL(String certificateURL) {
            this.certificateURL = certificateURL;
            return this;
        }

        public AzureDRMConfiguration.Builder widevine(KeySystemConfiguration widevine) {
            this.widevine = widevine;
            return this;
        }

        public AzureDRMConfiguration.Builder playready(KeySystemConfiguration playready) {
            this.playready = playready;
            return this;
        }

        public AzureDRMConfiguration build() {
            return new AzureDRMConfiguration(token, certificateURL, widevine, playready);
        }
    }
}
