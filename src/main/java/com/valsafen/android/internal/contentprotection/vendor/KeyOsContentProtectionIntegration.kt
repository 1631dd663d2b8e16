/*
 * Prepares license requests for the KeyOS DRM integration before the shared content-protection
 * flow sends them. register binds DRMIntegrationId.KEYOS to two factories, one for each key
 * system. When that pairing is looked up, the matching factory checks the configuration type and
 * builds an integration that carries the sub-configuration and default license URL for that key
 * system. Each license request then goes through onLicenseRequest, which fills in the URL, custom
 * data and authorization header and then delegates to super.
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
import com.valsafen.android.api.source.drm.preintegration.KeyOSDRMConfiguration
import com.valsafen.android.api.source.drm.preintegration.KeyOSKeySystemConfiguration

/**
 * KeyOS version of the ContentProtectionIntegration implementation for both Widevine and PlayReady.
 */
class KeyOsContentProtectionIntegration(
    private val drmConfiguration: KeyOSDRMConfiguration,
    private val keySystemConfiguration: KeyOSKeySystemConfiguration?,
    private val defaultLicenseUrl: String,
) : ContentProtectionIntegration() {

    /**
     * Stateless singleton, so every integration it builds differs only by the DRMConfiguration
     * passed to build.
     */
    object KeyOsPlayReadyFactory : ContentProtectionIntegrationFactory {
        override fun build(configuration: DRMConfiguration): ContentProtectionIntegration {
            // The safe cast turns a configuration of any other type into null, so the elvis throws
            // IllegalArgumentException rather than a ClassCastException.
            val drmConfiguration = configuration as? KeyOSDRMConfiguration
                ?: throw IllegalArgumentException("Invalid DRM configuration, expected a ${KeyOSDRMConfiguration::class.simpleName}")
            // The PlayReady sub-configuration may be null, in which case onLicenseRequest falls
            // back to the top-level custom data.
            return KeyOsContentProtectionIntegration(
                drmConfiguration,
                drmConfiguration.playready,
                "https://pr-keyos.licensekeyserver.com/core/rightsmanager.asmx",
            )
        }
    }

    object KeyOsWidevineFactory : ContentProtectionIntegrationFactory {
        override fun build(configuration: DRMConfiguration): ContentProtectionIntegration {
            val drmConfiguration = configuration as? KeyOSDRMConfiguration
                ?: throw IllegalArgumentException("Invalid DRM configuration, expected a ${KeyOSDRMConfiguration::class.simpleName}")
            // Mirrors the PlayReady factory but supplies the Widevine sub-configuration and its
            // own default license URL.
            return KeyOsContentProtectionIntegration(
                drmConfiguration,
                drmConfiguration.widevine,
                "https://wv-keyos.licensekeyserver.com/",
            )
        }
    }

    override fun onLicenseRequest(request: Request, callback: LicenseRequestCallback) {
        // Only an empty URL is replaced, so a URL already set on the request is kept.
        if (request.url.isEmpty()) {
            request.url = defaultLicenseUrl
        }
        // Custom data from the key-system sub-configuration wins over the top-level value, and the
        // header is left out only when both are null.
        val customData = keySystemConfiguration?.customdata ?: drmConfiguration.customdata
        if (customData != null) {
            request.headers["customdata"] = customData
        }
        (drmConfiguration.integrationParameters["x-keyos-authorization"] as? String)?.let {
            // The header is set only when the integration parameter is a String, so a missing or
            // non-String value adds nothing.
            request.headers["x-keyos-authorization"] = it
        }
        // The base implementation receives the request with the changes made above.
        super.onLicenseRequest(request, callback)
    }

    companion object {
        @JvmStatic
        fun register(global: ValsaFenGlobal) {
            global.registerContentProtectionIntegration(
                DRMIntegrationId.KEYOS.integrationId,
                KeySystemId.PLAYREADY,
                KeyOsPlayReadyFactory,
            )
            global.registerContentProtectionIntegration(
                DRMIntegrationId.KEYOS.integrationId,
                KeySystemId.WIDEVINE,
                KeyOsWidevineFactory,
            )
        }
    }
}
