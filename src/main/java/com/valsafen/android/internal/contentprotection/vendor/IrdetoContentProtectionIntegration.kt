/*
 * Appends identity query parameters from an IrdetoConfiguration to the license request URL,
 * falling back to a default URL when the request has none. Two factories build the class for
 * KeySystemId.PLAYREADY and KeySystemId.WIDEVINE, differing only in the default URL they pass, and
 * both reject other configuration types.
 */
package com.valsafen.android.internal.contentprotection.vendor

import android.net.Uri
import com.valsafen.android.api.ValsaFenGlobal
import com.valsafen.android.api.contentprotection.ContentProtectionIntegration
import com.valsafen.android.api.contentprotection.ContentProtectionIntegrationFactory
import com.valsafen.android.api.contentprotection.KeySystemId
import com.valsafen.android.api.contentprotection.LicenseRequestCallback
import com.valsafen.android.api.contentprotection.Request
import com.valsafen.android.api.source.drm.DRMConfiguration
import com.valsafen.android.api.source.drm.DRMIntegrationId
import com.valsafen.android.api.source.drm.preintegration.IrdetoConfiguration

internal class IrdetoContentProtectionIntegration(
    private val drmConfiguration: IrdetoConfiguration,
    private val defaultLicenseUrl: String
) : ContentProtectionIntegration() {
    override fun onLicenseRequest(request: Request, callback: LicenseRequestCallback) {
        // An empty request URL is replaced by the default before parameters are added; a non-empty
        // one is parsed and kept along with its existing query.
        val uri = request.url.takeIf { it.isNotEmpty() }?.let(Uri::parse) ?: Uri.parse(defaultLicenseUrl)
        // Null fields are skipped and the rest are appended in a fixed order; with an empty URL,
        // crmId "c1", ticket "t" and the others null, the result is the default URL followed by
        // ?CrmId=c1&Ticket=t.
        val parametrizedLicenseUri = uri.buildUpon().apply {
            drmConfiguration.crmId?.let { appendQueryParameter("CrmId", it) }
            drmConfiguration.accountId?.let { appendQueryParameter("AccountId", it) }
            drmConfiguration.sessionId?.let { appendQueryParameter("SessionId", it) }
            drmConfiguration.contentId?.let { appendQueryParameter("ContentId", it) }
            drmConfiguration.ticket?.let { appendQueryParameter("Ticket", it) }
        }.build()
        // The rebuilt URL replaces request.url before the base handler runs, so the parameters
        // travel with the request.
        request.url = parametrizedLicenseUri.toString()
        super.onLicenseRequest(request, callback)
    }

    companion object {
        @JvmStatic
        fun register(global: ValsaFenGlobal) {
            global.registerContentProtectionIntegration(
                DRMIntegrationId.IRDETO.integrationId,
                KeySystemId.PLAYREADY,
                IrdetoPlayReadyFactory
            )
            // Each key system gets its own factory because the default license URL differs between
            // them.
            global.registerContentProtectionIntegration(
                DRMIntegrationId.IRDETO.integrationId,
                KeySystemId.WIDEVINE,
                IrdetoWidevineFactory
            )
        }
    }

    /**
     * IllegalArgumentException is thrown for any configuration that is not an IrdetoConfiguration.
     */
    object IrdetoPlayReadyFactory : ContentProtectionIntegrationFactory {
        override fun build(configuration: DRMConfiguration): ContentProtectionIntegration {
            if (configuration is IrdetoConfiguration) {
                return IrdetoContentProtectionIntegration(
                    configuration,
                    defaultLicenseUrl = "https://emeademo.dev.ott.irdeto.com/playready/rightsmanager.asmx"
                )
            }
            throw IllegalArgumentException("Invalid DRM configuration, expected a ${IrdetoConfiguration::class.simpleName}")
        }
    }

    object IrdetoWidevineFactory : ContentProtectionIntegrationFactory {
        override fun build(configuration: DRMConfiguration): ContentProtectionIntegration {
            if (configuration is IrdetoConfiguration) {
                return IrdetoContentProtectionIntegration(
                    configuration,
                    defaultLicenseUrl = "https://emeademo.dev.ott.irdeto.com/Widevine/getlicense"
                )
            }
            throw IllegalArgumentException("Invalid DRM configuration, expected a ${IrdetoConfiguration::class.simpleName}")
        }
    }
}
