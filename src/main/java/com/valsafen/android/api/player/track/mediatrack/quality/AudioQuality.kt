/*
 * Audio rendition adding channel count and sampling rate.
 */
package com.valsafen.android.api.player.track.mediatrack.quality

interface AudioQuality : Quality {
    val channels: Int

    /** Hertz. */
    val samplingRate: Int
}
