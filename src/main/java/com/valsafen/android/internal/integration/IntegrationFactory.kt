package com.valsafen.android.internal.integration

import com.valsafen.android.api.Integration
import com.valsafen.android.api.ValsaFenView

/**
 * Automatically added factories must be Kotlin singleton objects, because only their
 * objectInstance is used.
 */
interface IntegrationFactory {
    /**
     * This method is used to create the integration.
     *
     * @return the integration created for [valsafenView]
     */
    fun createIntegration(valsafenView: ValsaFenView): Integration
}
