/*
 * Common rendition fields; only name and codecs may be null.
 */
package com.valsafen.android.api.player.track.mediatrack.quality

/**
 * One rendition of a media track.
 */
interface Quality {
    val id: String
    val uid: Int
    val name: String?

    /** Bits per second. */
    val bandwidth: Long
    val codecs: String?
}
