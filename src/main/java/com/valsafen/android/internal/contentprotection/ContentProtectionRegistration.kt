/*
 * Pairs an integration id and key system with the factory that builds integrations for them; the
 * registry matches on the two public fields and only reaches the private factory through the build
 * method.
 */
package com.valsafen.android.internal.contentprotection

import com.valsafen.android.api.contentprotection.ContentProtectionIntegration
import com.valsafen.android.api.contentprotection.ContentProtectionIntegrationFactory
import com.valsafen.android.api.contentprotection.KeySystemId
import com.valsafen.android.api.source.drm.DRMConfiguration

/**
 * A registration object, used to hold the configuration of a [ContentProtectionIntegration] registration.
 */
class ContentProtectionRegistration(
    val integrationId: String,
    val keySystem: KeySystemId,
    private val factory: ContentProtectionIntegrationFactory
) {
    fun buildContentProtectionIntegration(drmConfiguration: DRMConfiguration): ContentProtectionIntegration =
        factory.build(drmConfiguration)
}
