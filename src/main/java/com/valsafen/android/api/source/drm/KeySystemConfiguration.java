/*
 * Describes one key system's license endpoint, extra request headers and certificate endpoint, as
 * immutable fields set once in the constructor.
 */
package com.valsafen.android.api.source.drm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.Map;

/**
 * The license server of one key system, with the headers sent to it, and an optional certificate
 * server.
 */
public class KeySystemConfiguration {

    private final String licenseAcquisitionURL;
    private final Map<String, String> headers;
    private final String certificateURL;

    public KeySystemConfiguration(@Nullable String licenseAcquisitionURL, @Nullable Map<String, String> headers,
                                  @Nullable String certificateURL) {
        // Null URLs are stored as empty strings and a null header map as an empty immutable map,
        // so no getter returns null and callers test for emptiness instead.
        this.licenseAcquisitionURL = licenseAcquisitionURL == null ? "" : licenseAcquisitionURL;
        this.headers = headers == null ? Collections.emptyMap() : headers;
        this.certificateURL = certificateURL == null ? "" : certificateURL;
    }

    /**
     * @return the license server URL, or an empty string when none is set.
     */
    @NonNull
    public String getLicenseAcquisitionURL() {
        return licenseAcquisitionURL;
    }

    @NonNull
    public Map<String, String> getHeaders() {
        // This is the map given to the constructor, not a copy.
        return headers;
    }

    /**
     * @return the certificate server URL, or an empty string when none is set.
     */
    @NonNull
    public String getCertificateURL() {
        return certificateURL;
    }
}
