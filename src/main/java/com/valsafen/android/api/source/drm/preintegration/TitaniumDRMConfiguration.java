/*
 * Builds the Titanium form of DRMConfiguration with the Titanium integration id and no integration
 * parameters, plus an optional token and version string. The Builder has no required argument;
 * every field it does not set reaches the constructor as null.
 */
package com.valsafen.android.api.source.drm.preintegration;

import androidx.annotation.Nullable;

import com.valsafen.android.api.source.drm.DRMConfiguration;
import com.valsafen.android.api.source.drm.DRMIntegrationId;
import com.valsafen.android.api.source.drm.KeySystemConfiguration;

/**
 * Configuration for the Titanium integration. Only the version "3" selects PlayReady version 3.
 */
public class TitaniumDRMConfiguration extends DRMConfiguration {

    private final String token;
    private final String version;

    public TitaniumDRMConfiguration(@Nullable String token, @Nullable String version,
                                    @Nullable KeySystemConfiguration widevine, @Nullable KeySystemConfiguration playready) {
        // The base class stores the null parameter map as an empty map.
        super(DRMIntegrationId.TITANIUM.getIntegrationId(), widevine, playready, null);
        this.token = token;
        // The version is kept as a string exactly as given; nothing here parses or checks it, so
        // "3", "3.0" and null are all stored unchanged.
        this.version = version;
    }

    @Nullable
    public String getToken() {
        return token;
    }

    @Nullable
    public String getVersion() {
        return version;
    }

    /**
     * A field that is never set stays null.
     */
    public static class Builder {
        private String token;
        private String version;
        private KeySystemConfiguration widevine;
        private KeySystemConfiguration playready;

        public TitaniumDRMConfiguration.Builder token(String token) {
            this.token = token;
            return this;
        }

        /**
         * The last call wins; passing null clears a version set earlier.
         */
        public TitaniumDRMConfiguration.Builder version(String version) {
            this.version = version;
            return this;
        }

        public TitaniumDRMConfiguration.Builder widevine(KeySystemConfiguration widevine) {
            this.widevine = widevine;
            return this;
        }

        public TitaniumDRMConfiguration.Builder playready(KeySystemConfiguration playready) {
            this.playready = playready;
            return this;
        }

        public TitaniumDRMConfiguration build() {
            return new TitaniumDRMConfiguration(token, version, widevine, playready);
        }
    }
}
