/*
 * Holds a source's DRM settings: an optional integration id, one optional key system configuration
 * each for Widevine and PlayReady, and a free-form parameter map. Values are fixed at
 * construction. The integration-specific subclasses pass their own id, plus either null or
 * caller-given parameters, up to this constructor.
 */
package com.valsafen.android.api.source.drm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.Map;

/**
 * The DRM configuration of a source. The integration id selects the registered content protection
 * integration; without one, requests go to the license server unchanged.
 */
public class DRMConfiguration {

    private final String integration;
    private final KeySystemConfiguration widevine;
    private final KeySystemConfiguration playready;
    private final Map<String, Object> integrationParameters;

    public DRMConfiguration(@Nullable String integration, @Nullable KeySystemConfiguration widevine,
                            @Nullable KeySystemConfiguration playready, @Nullable Map<String, Object> integrationParameters) {
        this.integration = integration;
        this.widevine = widevine;
        this.playready = playready;
        // A null map becomes an empty immutable map, so getIntegrationParameters never returns
        // null. A given map is stored as is, so later changes by the caller show through.
        this.integrationParameters = integrationParameters == null ? Collections.emptyMap() : integrationParameters;
    }

    /**
     * @return the integration id, for example {@link DRMIntegrationId#getIntegrationId()}.
     */
    @Nullable
    public String getIntegration() {
        return integration;
    }

    @Nullable
    public KeySystemConfiguration getWidevine() {
        return widevine;
    }

    @Nullable
    public KeySystemConfiguration getPlayready() {
        return playready;
    }

    @NonNull
    public Map<String, Object> getIntegrationParameters() {
        return integrationParameters;
    }
}
