/*
 * Continuation for a certificate hook: request proceeds, error fails.
 */
package com.valsafen.android.api.contentprotection

interface CertificateRequestCallback {
    /** Sends the request to the certificate server. */
    fun request(request: Request)

    fun error(error: Throwable)
}
