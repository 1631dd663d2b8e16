/*
 * Playable audio or video track: all of its qualities, the subset the player may pick from, and
 * the one playing.
 */
package com.valsafen.android.api.player.track.mediatrack

import com.valsafen.android.api.player.track.Track
import com.valsafen.android.api.player.track.mediatrack.quality.Quality
import com.valsafen.android.api.player.track.mediatrack.quality.QualityList

/**
 * An audio or video track and the qualities it comes in.
 */
interface MediaTrack<Q : Quality> : Track {
    /** Enabling a track makes the player play it. */
    var isEnabled: Boolean

    val qualities: QualityList<Q>

    /** The qualities the player may choose from; empty means all of them. */
    val targetQualities: QualityList<Q>

    fun setTargetQualities(targetQualities: List<Q>)

    /**
     * Limits the choice to one quality; an empty list given to setTargetQualities leaves every
     * quality available, per targetQualities.
     */
    fun setTargetQuality(quality: Q)

    /** The quality being played, if known. */
    val activeQuality: Q?
}
