/*
 * Builds the headers for a Titanium request from the context, configuration and CDM; buildMap
 * gives a read-only map in insertion order.
 */
package com.valsafen.android.internal.contentprotection.vendor.titanium

import android.content.Context
import com.valsafen.android.api.source.drm.preintegration.TitaniumDRMConfiguration

/**
 * The header names and values are this library's own choice: the CDM descriptor, the application's
 * package name and, when set, the configuration's token.
 */
object TitaniumHeaders {
    fun createTitaniumHeaders(
        context: Context,
        configuration: TitaniumDRMConfiguration,
        cdmDescription: TitaniumCdmDescription
    ): Map<String, String> = buildMap {
        put("X-Titanium-Cdm", cdmDescription.descriptor)
        put("X-Titanium-Application", context.packageName)
        // A null token leaves the header out, so the map then has two entries.
        configuration.token?.let { put("X-Titanium-Token", it) }
    }
}
