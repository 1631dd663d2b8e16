package com.valsafen.android.internal.player

/**
 * An integration that provides content players; the player registers it in its ContentPlayerRegistry.
 */
interface ContentPlayerFactory
