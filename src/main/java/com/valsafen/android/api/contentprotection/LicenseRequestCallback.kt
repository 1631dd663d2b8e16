/*
 * Continuation for a license request hook: send it onward or fail.
 */
package com.valsafen.android.api.contentprotection

interface LicenseRequestCallback {
    /** Sends the request to the license server. */
    fun request(request: Request)

    fun error(error: Throwable)
}
