/*
 * Adds a token header to license requests, and registers one factory for both
 * KeySystemId.PLAYREADY and KeySystemId.WIDEVINE under the same integration id. The factory only
 * accepts an AxinomDRMConfiguration and wraps it in a new integration on each build.
 */
package com.valsafen.android.internal.contentprotection.vendor

import com.valsafen.android.api.ValsaFenGlobal
import com.valsafen.android.api.contentprotection.ContentProtectionIntegration
import com.valsafen.android.api.contentprotection.ContentProtectionIntegrationFactory
import com.valsafen.android.api.contentprotection.KeySystemId
import com.valsafen.android.api.contentprotection.LicenseRequestCallback
import com.valsafen.android.api.contentprotection.Request
import com.valsafen.android.api.source.drm.DRMConfiguration
import com.valsafen.android.api.source.drm.DRMIntegrationId
import com.valsafen.android.api.source.drm.preintegration.AxinomDRMConfiguration

internal class AxinomContentProtectionIntegration(
    private val drmConfiguration: AxinomDRMConfiguration
) : ContentProtectionIntegration() {

    override fun onLicenseRequest(request: Request, callback: LicenseRequestCallback) {
        val token = drmConfiguration.token
        // A header the caller already set is kept, so the configured token only fills in a missing
        // value.
        if (!request.headers.containsKey("X-AxDRM-Message")) {
            request.headers["X-AxDRM-Message"] = token
        }
        // The base handler still runs after the header is set, so the request continues with the
        // added header.
        super.onLicenseRequest(request, callback)
    }

    companion object {
        @JvmStatic
        fun register(global: ValsaFenGlobal) {
            global.registerContentProtectionIntegration(
                DRMIntegrationId.AXINOM.integrationId,
                KeySystemId.PLAYREADY,
                AxinomIntegrationFactory
            )
            global.registerContentProtectionIntegration(
                DRMIntegrationId.AXINOM.integrationId,
                KeySystemId.WIDEVINE,
                AxinomIntegrationFactory
            )
        }
    }

    object AxinomIntegrationFactory : ContentProtectionIntegrationFactory {
        override fun build(configuration: DRMConfiguration): ContentProtectionIntegration {
            // Any other configuration type ends in IllegalArgumentException, which reaches whoever
            // asked for the build.
            if (configuration is AxinomDRMConfiguration) {
                return AxinomContentProtectionIntegration(configuration)
            }
            throw IllegalArgumentException("Invalid DRM configuration, expected a ${AxinomDRMConfiguration::class.simpleName}")
        }
    }
}
