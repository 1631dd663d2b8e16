/*
 * Implements Cast and adds only castIntegration, which stays null until something assigns it.
 */
package com.valsafen.android.internal.cast.chromecast

import com.valsafen.android.api.cast.Cast

/**
 * The player's Cast; holds the cast integration the player was given, if any.
 */
class ChromecastManager : Cast {
    var castIntegration: InternalCastIntegration? = null
}
