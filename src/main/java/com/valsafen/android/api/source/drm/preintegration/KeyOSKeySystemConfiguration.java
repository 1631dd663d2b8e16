/*
 * Extends a key system configuration with an optional customdata string, leaving the URL and
 * header handling to the base class.
 */
package com.valsafen.android.api.source.drm.preintegration;

import androidx.annotation.Nullable;

import com.valsafen.android.api.source.drm.KeySystemConfiguration;

import java.util.Map;

/**
 * A KeyOS key system, whose customdata takes precedence over the one of the whole configuration.
 */
public class KeyOSKeySystemConfiguration extends KeySystemConfiguration {

    private final String customdata;

    public KeyOSKeySystemConfiguration(@Nullable String licenseAcquisitionURL, @Nullable Map<String, String> headers,
                                       @Nullable String certificateURL, @Nullable String customdata) {
        super(licenseAcquisitionURL, headers, certificateURL);
        // Unlike the inherited URLs, customdata is not normalized, so null stays null.
        this.customdata = customdata;
    }

    @Nullable
    public String getCustomdata() {
        return customdata;
    }
}
