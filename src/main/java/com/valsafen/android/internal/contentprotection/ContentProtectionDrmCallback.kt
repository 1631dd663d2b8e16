/*
 * Bridges media3's DRM calls to a ContentProtectionIntegration. The widevine part of the
 * configuration supplies URLs, headers and certificate when present, else the playready part.
 * Wrapping the provider with mediaDrmProvider makes the first CDM acquire fetch the certificate
 * before media3 calls executeKeyRequest. Each request blocks its calling thread until the
 * integration's callbacks complete a future.
 */
package com.valsafen.android.internal.contentprotection

import android.content.Context
import androidx.media3.common.C
import androidx.media3.exoplayer.drm.ExoMediaDrm
import androidx.media3.exoplayer.drm.MediaDrmCallback
import com.valsafen.android.api.ValsaFenGlobal
import com.valsafen.android.api.contentprotection.CertificateRequestCallback
import com.valsafen.android.api.contentprotection.ContentProtectionIntegration
import com.valsafen.android.api.contentprotection.KeySystemId
import com.valsafen.android.api.contentprotection.LicenseRequestCallback
import com.valsafen.android.api.contentprotection.LicenseResponseCallback
import com.valsafen.android.api.contentprotection.Request
import com.valsafen.android.api.contentprotection.Response
import com.valsafen.android.api.source.drm.DRMConfiguration
import com.valsafen.android.internal.network.NetworkClient
import java.util.UUID
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException

/**
 * Runs the license requests of a source with a DRM configuration through the content protection
 * integration registered for its integration id and key system. Without one, requests and
 * responses pass unchanged. A failure is thrown to media3, which reports it as a player error.
 */
class ContentProtectionDrmCallback(
    context: Context,
    private val configuration: DRMConfiguration,
    private val network: NetworkClient
) : MediaDrmCallback {

    /**
     * With both parts set, Widevine is chosen; with neither, PlayReady is chosen and
     * keySystemConfiguration is null, so no configured URL, header or certificate applies.
     */
    val schemeUuid: UUID = if (configuration.widevine != null) C.WIDEVINE_UUID else C.PLAYREADY_UUID

    private val keySystemConfiguration = configuration.widevine ?: configuration.playready

    private val global = ValsaFenGlobal.getSharedInstance(context)

    // Built on the first request, so an exception of the factory fails that request.
    private val integration: ContentProtectionIntegration by lazy {
        val keySystem = if (schemeUuid == C.WIDEVINE_UUID) KeySystemId.WIDEVINE else KeySystemId.PLAYREADY
        // The fallback covers both a missing integration id and a null result from
        // buildContentProtectionIntegration.
        configuration.integration?.let { global.buildContentProtectionIntegration(it, keySystem, configuration) }
            ?: ContentProtectionIntegration()
    }

    // Fetched once, on the first acquire of the CDM, so before the first license request.
    private val certificate: ByteArray? by lazy {
        // An empty URL counts as none and leaves certificate null. A failed fetch throws from the
        // lazy, which then stays unset and is tried again on the next access.
        keySystemConfiguration?.certificateURL?.takeIf { it.isNotEmpty() }?.let { executeCertificateRequest() }
    }

    /**
     * Wraps the provider of the CDM: with a certificate URL, the fetched certificate becomes the
     * service certificate of each acquired CDM.
     */
    fun mediaDrmProvider(provider: ExoMediaDrm.Provider) = ExoMediaDrm.Provider { uuid ->
        provider.acquireExoMediaDrm(uuid).also { mediaDrm ->
            certificate?.let { mediaDrm.setPropertyByteArray("serviceCertificate", it) }
        }
    }

    /**
     * Provisioning bypasses the integration: the request data, read as UTF-8 text, is appended to
     * the default URL as signedRequest and posted with no body or headers.
     */
    override fun executeProvisionRequest(uuid: UUID, request: ExoMediaDrm.ProvisionRequest): ByteArray =
        network.post(request.defaultUrl + "&signedRequest=" + String(request.data), emptyMap(), null).body

    /**
     * onLicenseRequest may rewrite or reject the request before it is posted, and
     * onLicenseResponse turns the reply into the license bytes media3 receives.
     */
    override fun executeKeyRequest(uuid: UUID, request: ExoMediaDrm.KeyRequest): ByteArray {
        // The configured license URL wins over the one the content names.
        val url = keySystemConfiguration?.licenseAcquisitionURL?.takeIf { it.isNotEmpty() } ?: request.licenseServerUrl
        // The content type media3 sends; a configured or vendor header of the same name wins.
        val headers = if (uuid == C.PLAYREADY_UUID) {
            // PlayReady licence acquisition is a SOAP call, hence the XML type and SOAPAction
            // header.
            mutableMapOf("Content-Type" to "text/xml", "SOAPAction" to "http://schemas.microsoft.com/DRM/2007/03/protocols/AcquireLicense")
        } else {
            mutableMapOf("Content-Type" to "application/octet-stream")
        }
        // A null headers map on the configuration leaves only the defaults.
        headers.putAll(keySystemConfiguration?.headers.orEmpty())
        val licenseRequest = Request(url, headers, request.data)
        // The first callback to complete answer decides the outcome; CompletableFuture ignores
        // later completions.
        return await { answer ->
            integration.onLicenseRequest(licenseRequest, object : LicenseRequestCallback {
                override fun request(request: Request) {
                    try {
                        // Posts the request the integration handed back, which may differ from
                        // licenseRequest, and wraps the raw body for onLicenseResponse.
                        val response = Response(network.post(request.url, request.headers, request.body).body)
                        integration.onLicenseResponse(response, object : LicenseResponseCallback {
                            override fun respond(license: ByteArray) {
                                answer.complete(license)
                            }

                            override fun error(error: Throwable) {
                                answer.completeExceptionally(error)
                            }
                        })
                    } catch (e: Exception) {
                        // Network errors and anything onLicenseResponse throws end the request
                        // instead of escaping into the integration's thread.
                        answer.completeExceptionally(e)
                    }
                }

                override fun error(error: Throwable) {
                    answer.completeExceptionally(error)
                }
            })
        }
    }

    /**
     * Fetches the certificate from the key system's certificate URL, through the integration's
     * onCertificateRequest. The body is Widevine's service certificate request.
     */
    fun executeCertificateRequest(): ByteArray {
        // Through the certificate property this runs only with a non-empty certificate URL; no
        // configured headers are sent with it.
        val certificateRequest = Request(keySystemConfiguration?.certificateURL.orEmpty(), mutableMapOf(), byteArrayOf(8, 4))
        return await { answer ->
            integration.onCertificateRequest(certificateRequest, object : CertificateRequestCallback {
                override fun request(request: Request) {
                    try {
                        // The raw body is the certificate; there is no response hook as there is
                        // for licences.
                        answer.complete(network.post(request.url, request.headers, request.body).body)
                    } catch (e: Exception) {
                        answer.completeExceptionally(e)
                    }
                }

                override fun error(error: Throwable) {
                    answer.completeExceptionally(error)
                }
            })
        }
    }

    // Waits for the callbacks, which an integration may call later from another thread.
    private fun await(start: (CompletableFuture<ByteArray>) -> Unit): ByteArray {
        val answer = CompletableFuture<ByteArray>()
        start(answer)
        try {
            // Waits without a timeout until a callback fires; if start completed answer
            // synchronously, this returns at once.
            return answer.get()
        } catch (e: ExecutionException) {
            // Rethrows the integration's or network's own exception for media3; an
            // ExecutionException with no cause is thrown as is.
            throw e.cause ?: e
        }
    }
}
