/*
 * Each constant carries the descriptor string TitaniumHeaders sends as the X-Titanium-Cdm header.
 */
package com.valsafen.android.internal.contentprotection.vendor.titanium

/**
 * The CDM a Titanium request is made for, with the PlayReady version where it applies.
 */
enum class TitaniumCdmDescription(val descriptor: String) {
    Widevine("widevine"),
    PlayreadyV2("playready-2"),
    PlayreadyV3("playready-3")
}
