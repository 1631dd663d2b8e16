/*
 * Continuation for a license response hook: deliver bytes or fail.
 */
package com.valsafen.android.api.contentprotection

interface LicenseResponseCallback {
    /** Hands the license to the CDM. */
    fun respond(license: ByteArray)

    fun error(error: Throwable)
}
