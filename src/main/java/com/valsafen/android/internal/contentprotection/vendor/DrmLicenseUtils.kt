/*
 * Shared default license URLs and byte helpers for license responses.
 */
package com.valsafen.android.internal.contentprotection.vendor

import android.util.Base64
import org.json.JSONObject

internal const val defaultPlayReadyLicenseUrl =
    "https://lic.drmtoday.com/license-proxy-headerauth/drmtoday/RightsManager.asmx"
internal const val defaultWidevineLicenseUrl =
    "https://lic.drmtoday.com/license-proxy-widevine/cenc/"

/**
 * Compares the first five bytes with the XML declaration; bodies shorter than that return false
 * without slicing.
 */
internal fun ByteArray.isXml(): Boolean =
    this.size >= "<?xml".length &&
            sliceArray(0 until "<?xml".length).contentEquals(
                "<?xml".toByteArray()
            )

/**
 * Example: {"license":"AQID"} yields the bytes 1, 2, 3; a missing field or bad base64 throws.
 */
internal fun ByteArray.unwrapJson(): ByteArray {
    val jsonLicense = String(this)
    val base64LicenseString =
        JSONObject(jsonLicense).getString("license")
    return Base64.decode(base64LicenseString, Base64.DEFAULT)
}
