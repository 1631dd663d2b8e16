/*
 * Single-method interface, usable as a Kotlin lambda, turning one source's DRM configuration into
 * an integration.
 */
package com.valsafen.android.api.contentprotection

import com.valsafen.android.api.source.drm.DRMConfiguration

/**
 * Builds the integration for one source. A configuration of the wrong type throws
 * IllegalArgumentException.
 */
fun interface ContentProtectionIntegrationFactory {
    fun build(configuration: DRMConfiguration): ContentProtectionIntegration
}
