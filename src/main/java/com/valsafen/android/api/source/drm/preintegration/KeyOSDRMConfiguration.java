/*
 * Builds the KeyOS form of DRMConfiguration with the KeyOS integration id, an optional
 * configuration-wide customdata and caller-supplied integration parameters. Its constructor and
 * Builder accept only KeyOSKeySystemConfiguration for Widevine and PlayReady, which lets the
 * overridden getters narrow the base return type by a cast.
 */
package com.valsafen.android.api.source.drm.preintegration;

import androidx.annotation.Nullable;

import com.valsafen.android.api.source.drm.DRMConfiguration;
import com.valsafen.android.api.source.drm.DRMIntegrationId;

import java.util.Map;

/**
 * Configuration for the KeyOS integration. A String "x-keyos-authorization" integration parameter
 * is sent as a header.
 */
public class KeyOSDRMConfiguration extends DRMConfiguration {

    private final String customdata;

    public KeyOSDRMConfiguration(@Nullable String customdata, @Nullable KeyOSKeySystemConfiguration widevine,
                                 @Nullable KeyOSKeySystemConfiguration playready,
                                 @Nullable Map<String, Object> integrationParameters) {
        // Unlike most integrations here, integration parameters are passed through. Null becomes
        // an empty map in the base class, and a given map is kept without copying.
        super(DRMIntegrationId.KEYOS.getIntegrationId(), widevine, playready, integrationParameters);
        this.customdata = customdata;
    }

    @Nullable
    public String getCustomdata() {
        return customdata;
    }

    @Nullable
    @Override
    public KeyOSKeySystemConfiguration getWidevine() {
        // The constructor only takes KeyOS key systems.
        return (KeyOSKeySystemConfiguration) super.getWidevine();
    }

    @Nullable
    @Override
    public KeyOSKeySystemConfiguration getPlayready() {
        // Same narrowing as getWidevine; a null key system casts to null without error.
        return (KeyOSKeySystemConfiguration) super.getPlayready();
    }

    /**
     * A field that is never set stays null.
     */
    public static class Builder {
        private String customdata;
        private KeyOSKeySystemConfiguration widevine;
        private KeyOSKeySystemConfiguration playready;
        /**
         * Stays null unless set; the base class turns null into an empty map at build.
         */
        private Map<String, Object> integrationParameters;

        public KeyOSDRMConfiguration.Builder customdata(String customdata) {
            this.customdata = customdata;
            return this;
        }

        public KeyOSDRMConfiguration.Builder widevine(KeyOSKeySystemConfiguration widevine) {
            this.widevine = widevine;
            return this;
        }

        public KeyOSDRMConfiguration.Builder playready(KeyOSKeySystemConfiguration playready) {
            this.playready = playready;
            return this;
        }

        public KeyOSDRMConfiguration.Builder integrationParameters(Map<String, Object> integrationParameters) {
            this.integrationParameters = integrationParameters;
            return this;
        }

        public KeyOSDRMConfiguration build() {
            return new KeyOSDRMConfiguration(customdata, widevine, playready, integrationParameters);
        }
    }
}
