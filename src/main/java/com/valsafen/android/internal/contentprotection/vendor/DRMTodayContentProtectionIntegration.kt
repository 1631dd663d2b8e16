/*
 * Prepares license requests with either a token header or base64 custom data, and unwraps license
 * responses that arrive as JSON. Two factories build the class for KeySystemId.PLAYREADY and
 * KeySystemId.WIDEVINE, each passing its key system and default license URL. The stored key system
 * later decides how the response body is treated.
 */
package com.valsafen.android.internal.contentprotection.vendor

import android.util.Base64
import com.valsafen.android.api.ValsaFenGlobal
import com.valsafen.android.api.contentprotection.ContentProtectionIntegration
import com.valsafen.android.api.contentprotection.ContentProtectionIntegrationFactory
import com.valsafen.android.api.contentprotection.KeySystemId
import com.valsafen.android.api.contentprotection.LicenseRequestCallback
import com.valsafen.android.api.contentprotection.LicenseResponseCallback
import com.valsafen.android.api.contentprotection.Request
import com.valsafen.android.api.contentprotection.Response
import com.valsafen.android.api.source.drm.DRMConfiguration
import com.valsafen.android.api.source.drm.DRMIntegrationId
import com.valsafen.android.api.source.drm.preintegration.DRMTodayConfiguration
import org.json.JSONObject

internal class DRMTodayContentProtectionIntegration(
    private val drmConfiguration: DRMTodayConfiguration,
    private val keySystemId: KeySystemId,
    private val defaultLicenseUrl: String
) : ContentProtectionIntegration() {

    override fun onLicenseRequest(request: Request, callback: LicenseRequestCallback) {
        // Only an empty URL gets the default; a URL the caller set is kept.
        if (request.url.isEmpty()) {
            request.url = defaultLicenseUrl
        }
        // `also` returns the non-null token, so the run block runs only when the token is null,
        // and exactly one of the two headers is set.
        drmConfiguration.token?.also { token ->
            request.headers["x-dt-auth-token"] = token
        } ?: run {
            val userId = drmConfiguration.userId
            val sessionId = drmConfiguration.sessionId
            val merchant = drmConfiguration.merchant
            // The three values go into one JSON object, which is serialized and then base64
            // encoded into the header.
            val customDataJson = JSONObject(
                mapOf(
                    "userId" to userId,
                    "sessionId" to sessionId,
                    "merchant" to merchant
                )
            )

            // NO_WRAP keeps the encoded value on one line, as a header value needs.
            request.headers["dt-custom-data"] = Base64.encodeToString(
                customDataJson.toString().toByteArray(),
                Base64.NO_WRAP
            )
        }

        super.onLicenseRequest(request, callback)
    }

    override fun onLicenseResponse(response: Response, callback: LicenseResponseCallback) {
        // A null body throws IllegalStateException here, before any unwrapping.
        var rawLicense = checkNotNull(response.body)
        when (keySystemId) {
            KeySystemId.PLAYREADY -> {
                // A body that begins with the XML declaration is passed on unchanged; anything
                // else is read as JSON holding a base64 license.
                if (!rawLicense.isXml()) {
                    rawLicense = rawLicense.unwrapJson()
                }
            }

            // KeySystemId.WIDEVINE responses are always unwrapped, so a body that is not JSON with
            // a license field throws.
            KeySystemId.WIDEVINE -> {
                rawLicense = rawLicense.unwrapJson()
            }

            else -> {}
        }
        // The result goes to the callback directly, without the base handler, and other key
        // systems get the body unchanged.
        callback.respond(rawLicense)
    }

    companion object {
        @JvmStatic
        fun register(global: ValsaFenGlobal) {
            global.registerContentProtectionIntegration(
                DRMIntegrationId.DRMTODAY.integrationId,
                KeySystemId.PLAYREADY,
                DRMTodayPlayReadyFactory
            )
            global.registerContentProtectionIntegration(
                DRMIntegrationId.DRMTODAY.integrationId,
                KeySystemId.WIDEVINE,
                DRMTodayWidevineFactory
            )
        }
    }

    object DRMTodayPlayReadyFactory : ContentProtectionIntegrationFactory {
        override fun build(configuration: DRMConfiguration): ContentProtectionIntegration {
            if (configuration is DRMTodayConfiguration) {
                return DRMTodayContentProtectionIntegration(
                    configuration,
                    KeySystemId.PLAYREADY,
                    defaultPlayReadyLicenseUrl
                )
            }
            throw IllegalArgumentException("Invalid DRM configuration, expected a ${DRMTodayConfiguration::class.simpleName}")
        }
    }

    object DRMTodayWidevineFactory : ContentProtectionIntegrationFactory {
        override fun build(configuration: DRMConfiguration): ContentProtectionIntegration {
            if (configuration is DRMTodayConfiguration) {
                return DRMTodayContentProtectionIntegration(
                    configuration,
                    KeySystemId.WIDEVINE,
                    defaultWidevineLicenseUrl
                )
            }
            throw IllegalArgumentException("Invalid DRM configuration, expected a ${DRMTodayConfiguration::class.simpleName}")
        }
    }
}
