/*
 * Builds, on first use, the list of optional integration factories found on the classpath, and
 * adds one integration from each to a view's player.
 */
package com.valsafen.android.internal.integration

import com.valsafen.android.api.ValsaFenView

/**
 * Because of by lazy, the reflection runs once and later calls reuse the same factory objects.
 */
private val availableIntegrations by lazy {
    listOf(
        "com.valsafen.android.api.ads.ima.GoogleImaIntegrationFactory",
        "com.valsafen.android.api.ads.dai.GoogleDaiIntegrationFactory",
        "com.valsafen.android.api.ads.mediatailor.MediaTailorIntegrationFactory",
        "com.valsafen.android.api.ads.theoads.TheoAdsIntegrationFactory",
        "com.valsafen.android.api.cast.CastIntegrationFactory",
        "com.valsafen.android.api.millicast.MillicastIntegrationFactory",
    ).mapNotNull {
        // Only a missing class is skipped. A class that is present but is not a singleton object
        // fails with IllegalStateException from the lazy initializer.
        try {
            val integrationClass = Class.forName(it).asSubclass(IntegrationFactory::class.java).kotlin
            integrationClass.objectInstance ?: error("Integration must be a singleton object that implements IntegrationFactory")
        } catch (e: ClassNotFoundException) {
            // Optional dependency is not on the classpath.
            null
        }
    }
}

internal fun ValsaFenView.addAutomaticIntegrations() {
    for (integrationFactory in availableIntegrations) {
        player.addIntegration(integrationFactory.createIntegration(this))
    }
}
