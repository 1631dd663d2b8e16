/*
 * DRM key systems an integration can be registered for.
 */
package com.valsafen.android.api.contentprotection

enum class KeySystemId {
    WIDEVINE,
    PLAYREADY
}
