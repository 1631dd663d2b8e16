/*
 * Lists the built-in integrations, each carrying the lowercase id string that its configuration
 * subclass hands to DRMConfiguration as the integration id.
 */
package com.valsafen.android.api.source.drm;

/**
 * The ids of the built-in content protection integrations.
 */
public enum DRMIntegrationId {
    AXINOM("axinom"),
    AZURE("azure"),
    DRMTODAY("drmtoday"),
    IRDETO("irdeto"),
    KEYOS("keyos"),
    TITANIUM("titanium"),
    VUDRM("vudrm");

    private final String integrationId;

    DRMIntegrationId(String integrationId) {
        this.integrationId = integrationId;
    }

    public String getIntegrationId() {
        return integrationId;
    }
}
