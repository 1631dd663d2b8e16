package com.valsafen.android.internal.text

/**
 * An SMPTE timecode: hours:minutes:seconds:frames.
 */
data class TimeCode(val hours: Int, val minutes: Int, val seconds: Int, val frames: Int)
