/*
 * Builds TextTrackImpl instances for tests whose mode is held in a local adapter, with no media3
 * group behind them.
 */
package com.valsafen.android.internal.player.track.texttrack

import com.valsafen.android.api.player.track.texttrack.TextTrackMode
import com.valsafen.android.api.player.track.texttrack.TextTrackReadyState
import com.valsafen.android.api.player.track.texttrack.TextTrackType
import com.valsafen.android.internal.player.track.TrackIdGenerator

/** A text track whose mode is only kept, as a track without a media3 group has it. */
internal fun textTrack(kind: String, mode: TextTrackMode): TextTrackImpl {
    // The adapter needs the track to report changes, while the track needs the adapter in its
    // constructor, so the track is bound after construction.
    lateinit var track: TextTrackImpl
    val adapter = object : TextTrackImpl.Adapter {
        var current = mode
        override fun getMode() = current
        override fun setMode(mode: TextTrackMode) {
            current = mode
            // Calling change on every set lets the track's listeners and any view react to a mode
            // switch.
            track.change()
        }
    }
    // A fresh uid for each call keeps tracks in one list distinct.
    track = TextTrackImpl(TrackIdGenerator.nextTrackUid(), null, null, null, kind, "", TextTrackReadyState.LOADED, TextTrackType.UNKNOWN, null, false, adapter)
    return track
}
