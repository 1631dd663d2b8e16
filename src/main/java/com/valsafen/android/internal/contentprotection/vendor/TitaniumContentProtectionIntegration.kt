/*
 * Adds Titanium headers to both certificate and license requests for the PlayReady and Widevine
 * key systems, then hands the request to the base class. register installs two factories under
 * DRMIntegrationId.TITANIUM, and each factory holds the Context it was given. build checks the
 * configuration type and picks a TitaniumCdmDescription. The integration keeps that description
 * together with the Context and configuration. On every request the headers are rebuilt from those
 * three values by TitaniumHeaders.createTitaniumHeaders and merged into the request before super
 * is called.
 */
package com.valsafen.android.internal.contentprotection.vendor

import android.content.Context
import com.valsafen.android.api.ValsaFenGlobal
import com.valsafen.android.api.contentprotection.CertificateRequestCallback
import com.valsafen.android.api.contentprotection.ContentProtectionIntegration
import com.valsafen.android.api.contentprotection.ContentProtectionIntegrationFactory
import com.valsafen.android.api.contentprotection.KeySystemId
import com.valsafen.android.api.contentprotection.LicenseRequestCallback
import com.valsafen.android.api.contentprotection.Request
import com.valsafen.android.api.source.drm.DRMConfiguration
import com.valsafen.android.api.source.drm.DRMIntegrationId
import com.valsafen.android.api.source.drm.preintegration.TitaniumDRMConfiguration
import com.valsafen.android.internal.contentprotection.vendor.titanium.TitaniumCdmDescription
import com.valsafen.android.internal.contentprotection.vendor.titanium.TitaniumHeaders

/**
 * Titanium version of the ContentProtectionIntegration implementation for both Widevine and PlayReady.
 */
class TitaniumContentProtectionIntegration(
    private val context: Context,
    private val configuration: TitaniumDRMConfiguration,
    private val cdmDescription: TitaniumCdmDescription,
) : ContentProtectionIntegration() {

    /**
     * A class rather than an object, because each instance carries the Context it passes into
     * every integration it builds.
     */
    class TitaniumWidevineFactory(private val context: Context) : ContentProtectionIntegrationFactory {
        override fun build(configuration: DRMConfiguration): ContentProtectionIntegration {
            // Any configuration that is not a TitaniumDRMConfiguration makes build throw
            // IllegalArgumentException.
            val drmConfiguration = (configuration as? TitaniumDRMConfiguration)
                ?: throw IllegalArgumentException("Invalid DRM configuration, expected a ${TitaniumDRMConfiguration::class.simpleName}")
            return TitaniumContentProtectionIntegration(context, drmConfiguration, TitaniumCdmDescription.Widevine)
        }
    }

    class TitaniumPlayReadyFactory(private val context: Context) : ContentProtectionIntegrationFactory {
        override fun build(configuration: DRMConfiguration): ContentProtectionIntegration {
            val drmConfiguration = (configuration as? TitaniumDRMConfiguration)
                ?: throw IllegalArgumentException("Invalid DRM configuration, expected a ${TitaniumDRMConfiguration::class.simpleName}")
            // Only the exact string "3" selects PlayreadyV3, and any other version, such as "2" or
            // "3.0", selects PlayreadyV2.
            val playReadyVersion = if (drmConfiguration.version == "3") TitaniumCdmDescription.PlayreadyV3 else TitaniumCdmDescription.PlayreadyV2
            return TitaniumContentProtectionIntegration(context, drmConfiguration, playReadyVersion)
        }
    }

    override fun onCertificateRequest(request: Request, callback: CertificateRequestCallback) {
        // putAll overwrites any header of the same name already on the request. The headers are
        // recomputed on every call rather than cached.
        request.headers.putAll(TitaniumHeaders.createTitaniumHeaders(context, configuration, cdmDescription))
        super.onCertificateRequest(request, callback)
    }

    override fun onLicenseRequest(request: Request, callback: LicenseRequestCallback) {
        // License requests get the same header set as certificate requests, built from the same
        // Context, configuration and CDM description.
        request.headers.putAll(TitaniumHeaders.createTitaniumHeaders(context, configuration, cdmDescription))
        super.onLicenseRequest(request, callback)
    }

    companion object {
        @JvmStatic
        fun register(global: ValsaFenGlobal, context: Context) {
            // Each call creates new factory instances bound to the given Context. Both key systems
            // share one integration id, so the key system decides which factory builds the
            // integration.
            global.registerContentProtectionIntegration(
                DRMIntegrationId.TITANIUM.integrationId,
                KeySystemId.PLAYREADY,
                TitaniumPlayReadyFactory(context),
            )
            global.registerContentProtectionIntegration(
                DRMIntegrationId.TITANIUM.integrationId,
                KeySystemId.WIDEVINE,
                TitaniumWidevineFactory(context),
            )
        }
    }
}
