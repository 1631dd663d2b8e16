/*
 * Lazily created process singleton that owns the content protection registry. The first
 * getSharedInstance call builds it from that call's application context, runs the built-in
 * registrations in its init block, and keeps it for the life of the process. Later calls return
 * the same instance and ignore their context. Apps add their own factories through
 * registerContentProtectionIntegration, and code inside the module asks
 * buildContentProtectionIntegration for an integration per source; both calls go straight to the
 * one shared registry.
 */
package com.valsafen.android.api

import android.content.Context
import com.valsafen.android.api.contentprotection.ContentProtectionIntegration
import com.valsafen.android.api.contentprotection.ContentProtectionIntegrationFactory
import com.valsafen.android.api.contentprotection.KeySystemId
import com.valsafen.android.api.source.drm.DRMConfiguration
import com.valsafen.android.internal.contentprotection.integration.ContentProtectionIntegrationRegistry
import com.valsafen.android.internal.contentprotection.vendor.AxinomContentProtectionIntegration
import com.valsafen.android.internal.contentprotection.vendor.AzureContentProtectionIntegration
import com.valsafen.android.internal.contentprotection.vendor.DRMTodayContentProtectionIntegration
import com.valsafen.android.internal.contentprotection.vendor.IrdetoContentProtectionIntegration
import com.valsafen.android.internal.contentprotection.vendor.KeyOsContentProtectionIntegration
import com.valsafen.android.internal.contentprotection.vendor.TitaniumContentProtectionIntegration
import com.valsafen.android.internal.contentprotection.vendor.VudrmContentProtectionIntegration

/**
 * Process-wide state, created once from a Context. The built-in content protection integrations
 * are registered first, so a later registration for the same id and key system replaces them.
 */
class ValsaFenGlobal private constructor(context: Context) {

    /**
     * Declared before the init block so it exists when the register calls below write into it
     * through this instance; Kotlin runs property initializers and init blocks in declaration
     * order.
     */
    private val contentProtectionIntegrationRegistry = ContentProtectionIntegrationRegistry()

    init {
        AxinomContentProtectionIntegration.register(this)
        AzureContentProtectionIntegration.register(this)
        DRMTodayContentProtectionIntegration.register(this)
        IrdetoContentProtectionIntegration.register(this)
        KeyOsContentProtectionIntegration.register(this)
        // The only built-in registration handed the context; context is a constructor parameter,
        // not a property, so nothing else in this class can reach it.
        TitaniumContentProtectionIntegration.register(this, context)
        VudrmContentProtectionIntegration.register(this)
    }

    fun registerContentProtectionIntegration(
        integrationId: String,
        keySystem: KeySystemId,
        integrationFactory: ContentProtectionIntegrationFactory
    ) = contentProtectionIntegrationRegistry.registerContentProtectionIntegration(integrationId, keySystem, integrationFactory)

    /**
     * Internal and nullable: callers inside the module must handle a null result.
     */
    internal fun buildContentProtectionIntegration(
        integrationId: String,
        keySystem: KeySystemId,
        drmConfiguration: DRMConfiguration
    ): ContentProtectionIntegration? =
        contentProtectionIntegrationRegistry.buildContentProtectionIntegration(integrationId, keySystem, drmConfiguration)

    companion object {
        private var instance: ValsaFenGlobal? = null

        // Synchronized so two threads racing on the first call build one instance, not two.
        @JvmStatic
        @Synchronized
        fun getSharedInstance(context: Context): ValsaFenGlobal =
            instance ?: ValsaFenGlobal(context.applicationContext).also { instance = it }
    }
}
