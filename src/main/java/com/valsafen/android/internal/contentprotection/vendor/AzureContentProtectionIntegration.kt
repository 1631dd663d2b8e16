/*
 * Adjusts certificate and license requests from an AzureDRMConfiguration before handing them to
 * the base handler. Certificate requests are redirected to the configured certificate URL when one
 * is set, and license requests get a bearer token header. The same factory is registered for both
 * key systems under one integration id.
 */
package com.valsafen.android.internal.contentprotection.vendor

import com.valsafen.android.api.ValsaFenGlobal
import com.valsafen.android.api.contentprotection.CertificateRequestCallback
import com.valsafen.android.api.contentprotection.ContentProtectionIntegration
import com.valsafen.android.api.contentprotection.ContentProtectionIntegrationFactory
import com.valsafen.android.api.contentprotection.KeySystemId
import com.valsafen.android.api.contentprotection.LicenseRequestCallback
import com.valsafen.android.api.contentprotection.Request
import com.valsafen.android.api.source.drm.DRMConfiguration
import com.valsafen.android.api.source.drm.DRMIntegrationId
import com.valsafen.android.api.source.drm.preintegration.AzureDRMConfiguration

internal class AzureContentProtectionIntegration(
    private val drmConfiguration: AzureDRMConfiguration
) : ContentProtectionIntegration() {

    override fun onCertificateRequest(request: Request, callback: CertificateRequestCallback) {
        val certificateURL = drmConfiguration.certificateURL
        // An empty certificate URL leaves the request URL as the caller built it.
        if (certificateURL.isNotEmpty()) {
            request.url = certificateURL
        }
        super.onCertificateRequest(request, callback)
    }

    override fun onLicenseRequest(request: Request, callback: LicenseRequestCallback) {
        // Always overwrites any Authorization header already present; a token "abc" gives the
        // value "Bearer abc".
        request.headers["Authorization"] = "Bearer ${drmConfiguration.token}"
        super.onLicenseRequest(request, callback)
    }

    companion object {
        @JvmStatic
        fun register(global: ValsaFenGlobal) {
            // Both registrations share the one factory object, so the built integration does not
            // know which key system it serves.
            global.registerContentProtectionIntegration(
                DRMIntegrationId.AZURE.integrationId,
                KeySystemId.PLAYREADY,
                AzureIntegrationFactory
            )
            global.registerContentProtectionIntegration(
                DRMIntegrationId.AZURE.integrationId,
                KeySystemId.WIDEVINE,
                AzureIntegrationFactory
            )
        }
    }

    object AzureIntegrationFactory : ContentProtectionIntegrationFactory {
        override fun build(configuration: DRMConfiguration): ContentProtectionIntegration {
            // Rejects other configuration types with IllegalArgumentException instead of returning
            // null.
            if (configuration is AzureDRMConfiguration) {
                return AzureContentProtectionIntegration(configuration)
            }
            throw IllegalArgumentException("Invalid DRM configuration, expected a ${AzureDRMConfiguration::class.simpleName}")
        }
    }
}
