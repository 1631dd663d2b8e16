/*
 * Rewrites certificate and license requests into a JSON body for the Vudrm integration on both
 * PlayReady and Widevine. register installs one factory for each key system under
 * DRMIntegrationId.VUDRM, and each factory builds an integration with the matching default license
 * URL. Both request hooks pass the request through wrapLicenseRequestBody and hand the result
 * straight to the callback. Any thrown error goes to callback.error.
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
import com.valsafen.android.api.source.drm.preintegration.VudrmDRMConfiguration
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Vudrm version of the ContentProtectionIntegration implementation for both Widevine and PlayReady.
 */
class VudrmContentProtectionIntegration(private val drmConfiguration: VudrmDRMConfiguration, private val defaultLicenseUrl: String) : ContentProtectionIntegration() {

    /**
     * Changes and returns the same Request instance. It fills an empty URL with the default, sets
     * a text/plain content type, and replaces the body with a JSON object holding the token, the
     * original bytes and the keyId integration parameter.
     */
    fun wrapLicenseRequestBody(request: Request): Request {
        // A null body throws IllegalStateException, which both request hooks catch and pass to
        // callback.error.
        val originalPayload = request.body ?: throw IllegalStateException("The request body can not be null")
        val url = request.url
        if (url.isEmpty()) {
            request.url = defaultLicenseUrl
        }
        request.headers["Content-Type"] = "text/plain"
        val kid = drmConfiguration.integrationParameters["keyId"]
        try {
            // drm_info stores each byte as its unsigned value, giving a JSON array of numbers from
            // 0 to 255; for example, byte -1 becomes 255 and 0x7F stays 127.
            val wrapper = JSONObject(
                mapOf(
                    Pair("token", drmConfiguration.token),
                    Pair("drm_info", JSONArray(originalPayload.map { it.toInt() and 0xFF })),
                    Pair("kid", kid),
                ),
            )
            // The JSON text is encoded as UTF-8 and becomes the new body.
            request.body = wrapper.toString().encodeToByteArray()
        } catch (e: JSONException) {
            // On a JSONException the trace is printed and the request keeps its original body,
            // while the URL and Content-Type changes already made remain in place.
            e.printStackTrace()
        }
        return request
    }

    object VudrmWidevineFactory : ContentProtectionIntegrationFactory {
        override fun build(configuration: DRMConfiguration): ContentProtectionIntegration {
            val drmConfiguration = configuration as? VudrmDRMConfiguration
                ?: throw IllegalArgumentException("Invalid DRM configuration, expected a ${VudrmDRMConfiguration::class.simpleName}")
            // The integration keeps this URL as the default used when a request arrives with an
            // empty URL.
            return VudrmContentProtectionIntegration(drmConfiguration, "https://widevine-proxy.drm.technology/proxy")
        }
    }

    object VudrmPlayReadyFactory : ContentProtectionIntegrationFactory {
        override fun build(configuration: DRMConfiguration): ContentProtectionIntegration {
            val drmConfiguration = configuration as? VudrmDRMConfiguration
                ?: throw IllegalArgumentException("Invalid DRM configuration, expected a ${VudrmDRMConfiguration::class.simpleName}")

            return VudrmContentProtectionIntegration(drmConfiguration, "https://playready-license.drm.technology/rightsmanager.asmx")
        }
    }

    override fun onCertificateRequest(request: Request, callback: CertificateRequestCallback) {
        try {
            // super.onCertificateRequest is not called here. The rewritten request goes straight
            // to callback.request, and any Throwable goes to callback.error.
            callback.request(wrapLicenseRequestBody(request))
        } catch (t: Throwable) {
            callback.error(t)
        }
    }

    override fun onLicenseRequest(request: Request, callback: LicenseRequestCallback) {
        try {
            // Uses the same wrapping as certificate requests, so both kinds of request leave with
            // the same JSON shape and the same fallback URL.
            callback.request(wrapLicenseRequestBody(request))
        } catch (t: Throwable) {
            callback.error(t)
        }
    }

    companion object {
        @JvmStatic
        fun register(global: ValsaFenGlobal) {
            // Both key systems share the VUDRM integration id, and each is bound to its own
            // singleton factory.
            global.registerContentProtectionIntegration(
                DRMIntegrationId.VUDRM.integrationId,
                KeySystemId.PLAYREADY,
                VudrmPlayReadyFactory,
            )
            global.registerContentProtectionIntegration(
                DRMIntegrationId.VUDRM.integrationId,
                KeySystemId.WIDEVINE,
                VudrmWidevineFactory,
            )
        }
    }
}
