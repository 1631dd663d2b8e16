/*
 * Runs ContentProtectionDrmCallback key and certificate requests against a local HTTP server that
 * records each request. The tests check how each vendor configuration rewrites headers, URL, body
 * or response. bridge builds a callback from a DRMConfiguration, license runs one key request
 * through it, and header reads the most recent request. The last tests cover the service
 * certificate path through a proxied ExoMediaDrm and the global registry of content protection
 * integrations.
 */
package com.valsafen.android.internal.contentprotection

import android.content.Context
import android.util.Base64
import androidx.media3.exoplayer.drm.ExoMediaDrm
import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpServer
import com.valsafen.android.api.ValsaFenGlobal
import com.valsafen.android.api.contentprotection.ContentProtectionIntegration
import com.valsafen.android.api.contentprotection.KeySystemId
import com.valsafen.android.api.contentprotection.LicenseRequestCallback
import com.valsafen.android.api.contentprotection.Request
import com.valsafen.android.api.source.drm.DRMConfiguration
import com.valsafen.android.api.source.drm.DRMIntegrationId
import com.valsafen.android.api.source.drm.KeySystemConfiguration
import com.valsafen.android.api.source.drm.preintegration.*
import com.valsafen.android.internal.network.NetworkClient
import org.json.JSONException
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import java.lang.reflect.Proxy
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class ContentProtectionDrmCallbackTest {
    /**
     * Everything a test inspects: the URI including its query, the headers and the body.
     */
    private class Received(val uri: String, val headers: Headers, val body: ByteArray)

    /**
     * Filled by the server in arrival order; tests mostly read the last entry.
     */
    private val received = mutableListOf<Received>()
    /**
     * Read by the handler when each request arrives, so a test sets it before a request to choose
     * the reply.
     */
    private var answer = "license".toByteArray()
    /**
     * JUnit creates a new instance per test, so each test gets its own server on a free port,
     * stopped in stop().
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            received += Received(exchange.requestURI.toString(), exchange.requestHeaders, exchange.requestBody.readBytes())
            exchange.sendResponseHeaders(200, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        start()
    }
    private val url = "http://127.0.0.1:${server.address.port}"
    private val context: Context = RuntimeEnvironment.getApplication()

    @After
    fun stop() = server.stop(0)

    /**
     * A key system block whose license URL is this server's /license, with optional headers and
     * certificate URL.
     */
    private fun block(headers: Map<String, String>? = null, certificateURL: String? = null) =
        KeySystemConfiguration("$url/license", headers, certificateURL)

    private fun bridge(configuration: DRMConfiguration) = ContentProtectionDrmCallback(context, configuration, NetworkClient())

    /**
     * Uses the callback's own scheme UUID and returns the response bytes after any vendor
     * processing.
     */
    private fun license(configuration: DRMConfiguration, challenge: ByteArray = "challenge".toByteArray()) =
        bridge(configuration).let { it.executeKeyRequest(it.schemeUuid, ExoMediaDrm.KeyRequest(challenge, "")) }

    /**
     * Null when the last request lacked the header.
     */
    private fun header(name: String): String? = received.last().headers.getFirst(name)

    /**
     * The Axinom token goes into X-AxDRM-Message unless the key system's own headers set it.
     * Content-Type is octet-stream for Widevine, while PlayReady gets text/xml and a SOAPAction,
     * and the challenge body passes through unchanged.
     */
    @Test
    fun axinomAddsTheTokenOnlyWithoutAMessageHeader() {
        assertArrayEquals(answer, license(AxinomDRMConfiguration.Builder("token").widevine(block()).build()))
        assertEquals("token", header("X-AxDRM-Message"))
        assertEquals("application/octet-stream", header("Content-Type"))
        assertEquals("challenge", String(received.last().body))
        license(AxinomDRMConfiguration.Builder("token").playready(block(mapOf("X-AxDRM-Message" to "own"))).build())
        assertEquals("own", header("X-AxDRM-Message"))
        assertEquals("text/xml", header("Content-Type"))
        assertEquals("http://schemas.microsoft.com/DRM/2007/03/protocols/AcquireLicense", header("SOAPAction"))
    }

    /**
     * The Bearer token replaces the configured Authorization value "other". The certificate
     * request uses the configuration-level certificateURL.
     */
    @Test
    fun azureSendsTheBearerTokenAndAsksTheCertificateUrl() {
        val configuration = AzureDRMConfiguration.Builder("token").certificateURL("$url/certificate")
            .widevine(block(mapOf("Authorization" to "other"))).build()
        license(configuration)
        assertEquals("Bearer token", header("Authorization"))
        bridge(configuration).executeCertificateRequest()
        assertEquals("/certificate", received.last().uri)
    }

    /**
     * A Widevine reply is read as JSON, and its base64 "license" field is decoded to the raw
     * bytes, "key". A PlayReady reply passes through unchanged. Without a token, userId, sessionId
     * and merchant go as base64 JSON in dt-custom-data.
     */
    @Test
    fun drmTodaySendsTokenOrCustomDataAndUnwrapsWidevineLicenses() {
        val widevine = DRMTodayConfiguration.Builder().token("token").widevine(block()).build()
        answer = """{"license":"${Base64.encodeToString("key".toByteArray(), Base64.NO_WRAP)}"}""".toByteArray()
        assertEquals("key", String(license(widevine)))
        assertEquals("token", header("x-dt-auth-token"))

        answer = "<?xml version=\"1.0\"?><license/>".toByteArray()
        assertArrayEquals(answer, license(DRMTodayConfiguration.Builder().userId("user").merchant("shop").playready(block()).build()))
        assertNull(header("x-dt-auth-token"))
        // Flag 0 is Base64.DEFAULT.
        assertEquals("""{"userId":"user","sessionId":null,"merchant":"shop"}""", String(Base64.decode(header("dt-custom-data"), 0)))
        // A hook exception fails the key request.
        assertThrows(JSONException::class.java) { license(widevine) }
    }

    @Test
    fun irdetoAddsTheSetQueryParameters() {
        // Parameters are appended as CrmId, ContentId, then Ticket, and the space in "c 1" is
        // encoded as %20.
        license(IrdetoConfiguration.Builder().crmId("crm").contentId("c 1").ticket("t").widevine(block()).build())
        assertEquals("/license?CrmId=crm&ContentId=c%201&Ticket=t", received.last().uri)
    }

    /**
     * The key system's customdata wins over the configuration's, and "drm" is used only when it is
     * null. x-keyos-authorization is sent only for a String value, so the Int 1 sends nothing.
     */
    @Test
    fun keyOsPrefersTheKeySystemCustomdataAndSendsAStringAuthorization() {
        val keySystem = { customdata: String? -> KeyOSKeySystemConfiguration("$url/license", null, null, customdata) }
        license(KeyOSDRMConfiguration.Builder().customdata("drm").widevine(keySystem("widevine"))
            .integrationParameters(mapOf("x-keyos-authorization" to "auth")).build())
        assertEquals("widevine", header("customdata"))
        assertEquals("auth", header("x-keyos-authorization"))
        license(KeyOSDRMConfiguration.Builder().customdata("drm").playready(keySystem(null))
            .integrationParameters(mapOf("x-keyos-authorization" to 1)).build())
        assertEquals("drm", header("customdata"))
        assertNull(header("x-keyos-authorization"))
    }

    /**
     * Both the license and certificate requests carry the token, the package name and the CDM
     * header. Only the exact string "3" selects playready-3; "3.0" falls back to playready-2.
     */
    @Test
    fun titaniumSendsItsHeadersOnBothRequestKindsWithPlayReadyV3OnlyForVersion3() {
        val configuration = TitaniumDRMConfiguration.Builder().token("token").version("3")
            .playready(block(certificateURL = "$url/certificate")).build()
        license(configuration)
        bridge(configuration).executeCertificateRequest()
        assertEquals(listOf("/license", "/certificate"), received.map { it.uri })
        for (request in received) {
            assertEquals("playready-3", request.headers.getFirst("X-Titanium-Cdm"))
            assertEquals(context.packageName, request.headers.getFirst("X-Titanium-Application"))
            assertEquals("token", request.headers.getFirst("X-Titanium-Token"))
        }
        license(TitaniumDRMConfiguration.Builder().version("3.0").playready(block()).build())
        assertEquals("playready-2", header("X-Titanium-Cdm"))
    }

    @Test
    fun vudrmWrapsTheRequestBody() {
        val configuration = VudrmDRMConfiguration.Builder("token").widevine(block())
            .integrationParameters(mapOf("keyId" to "kid")).build()
        // The bytes 1 and -1 test how signed bytes are written.
        license(configuration, byteArrayOf(1, -1))
        assertEquals("text/plain", header("Content-Type"))
        // The challenge becomes an array of unsigned numbers (-1 becomes 255), keyId is sent as
        // "kid", and the body is sent as text/plain.
        assertEquals("""{"token":"token","drm_info":[1,255],"kid":"kid"}""", String(received.last().body))
    }

    /**
     * The certificate is fetched once over HTTP, yet pushed to the CDM on both acquisitions, and
     * before the license request.
     */
    @Test
    fun aCertificateUrlGivesTheCdmItsServiceCertificateOnceBeforeTheLicenseRequest() {
        val callback = bridge(VudrmDRMConfiguration.Builder("token").widevine(block(certificateURL = "$url/certificate")).build())
        val certificates = mutableListOf<ByteArray>()
        val cdm = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ExoMediaDrm::class.java)) { _, method, args ->
            if (method.name == "setPropertyByteArray" && args[0] == "serviceCertificate") certificates += args[1] as ByteArray
            null
        } as ExoMediaDrm
        // Both the certificate and the license replies now carry these bytes.
        answer = "certificate".toByteArray()
        val provider = callback.mediaDrmProvider(ExoMediaDrm.AppManagedProvider(cdm))
        repeat(2) { provider.acquireExoMediaDrm(callback.schemeUuid) }
        callback.executeKeyRequest(callback.schemeUuid, ExoMediaDrm.KeyRequest("challenge".toByteArray(), ""))
        assertEquals(listOf("/certificate", "/license"), received.map { it.uri })
        // The vendor wraps Widevine's service certificate request, 0x08 0x04.
        assertTrue(String(received[0].body).contains(""""drm_info":[8,4]"""))
        assertEquals(listOf("certificate", "certificate"), certificates.map { String(it) })
    }

    /**
     * With nothing registered for "custom", the challenge and response pass unchanged. A second
     * registration logs a warning and replaces the first. The registry has no entry for a key
     * system that was never registered, and it refuses a built-in vendor id paired with a plain
     * DRMConfiguration.
     */
    @Test
    fun registryReplacesWithAWarningAndRefusesAWrongConfiguration() {
        val global = ValsaFenGlobal.getSharedInstance(context)
        val configuration = DRMConfiguration("custom", block(), null, null)
        // Nothing registered: the request and the response pass unchanged.
        assertArrayEquals(answer, license(configuration))
        assertEquals("challenge", String(received.last().body))

        global.registerContentProtectionIntegration("custom", KeySystemId.WIDEVINE) { ContentProtectionIntegration() }
        global.registerContentProtectionIntegration("custom", KeySystemId.WIDEVINE) {
            object : ContentProtectionIntegration() {
                override fun onLicenseRequest(request: Request, callback: LicenseRequestCallback) {
                    request.headers["X-Custom"] = "second"
                    // The header is added before the request is passed on, so it reaches the
                    // server.
                    super.onLicenseRequest(request, callback)
                }
            }
        }
        assertTrue(ShadowLog.getLogsForTag("ValsaFen Global").any { it.msg.startsWith("Overwriting") })
        license(configuration)
        assertEquals("second", header("X-Custom"))
        // Only Widevine was registered, so PlayReady yields null.
        assertNull(global.buildContentProtectionIntegration("custom", KeySystemId.PLAYREADY, configuration))
        assertThrows(IllegalArgumentException::class.java) {
            global.buildContentProtectionIntegration(DRMIntegrationId.AXINOM.integrationId, KeySystemId.WIDEVINE, configuration)
        }
    }
}
