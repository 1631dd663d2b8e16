/*
 * Keeps an ordered list of registrations keyed by integration id and key system, and builds an
 * integration for a pair on request. Registering a pair that is already present replaces the old
 * entry and logs a warning, so each pair has at most one entry.
 */
package com.valsafen.android.internal.contentprotection.integration

import android.util.Log
import com.valsafen.android.api.contentprotection.ContentProtectionIntegration
import com.valsafen.android.api.contentprotection.ContentProtectionIntegrationFactory
import com.valsafen.android.api.contentprotection.KeySystemId
import com.valsafen.android.api.source.drm.DRMConfiguration
import com.valsafen.android.internal.contentprotection.ContentProtectionRegistration

internal class ContentProtectionIntegrationRegistry {

    private val contentProtectionIntegrationInits = mutableListOf<ContentProtectionRegistration>()

    fun buildContentProtectionIntegration(
        integrationId: String,
        keySystem: KeySystemId,
        drmConfiguration: DRMConfiguration
    ): ContentProtectionIntegration? {
        // Returns null when no registration matches both the id and the key system; otherwise the
        // matching factory builds a result from the given configuration.
        return contentProtectionIntegrationInits.find { registration ->
            registration.integrationId == integrationId && registration.keySystem == keySystem
        }?.buildContentProtectionIntegration(drmConfiguration)
    }

    fun registerContentProtectionIntegration(
        integrationId: String,
        keySystem: KeySystemId,
        integrationFactory: ContentProtectionIntegrationFactory
    ) {
        // Removal runs before the add so the new entry is not removed with the old one; each
        // removed match logs one warning.
        contentProtectionIntegrationInits.removeAll { registration ->
            (registration.integrationId == integrationId && registration.keySystem == keySystem).also { isDuplicate ->
                if (isDuplicate)
                    Log.w(
                        "ValsaFen Global",
                        "Overwriting an earlier registered integration for $integrationId and $keySystem."
                    )
            }
        }
        contentProtectionIntegrationInits.add(
            ContentProtectionRegistration(
                integrationId,
                keySystem,
                integrationFactory
            )
        )
    }
}
