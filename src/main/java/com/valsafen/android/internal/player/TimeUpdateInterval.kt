package com.valsafen.android.internal.player

import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

/**
 * Period of the TIMEUPDATE event while playing.
 */
fun getTimeUpdateInterval(): Duration = 250.milliseconds
