package com.valsafen.android.internal.track

import androidx.media3.common.C
import androidx.media3.common.Tracks
import androidx.media3.extractor.metadata.emsg.EventMessage

import com.valsafen.android.api.player.track.texttrack.TextTrackReadyState
import com.valsafen.android.api.player.track.texttrack.TextTrackType
import com.valsafen.android.internal.player.media3.Media3Player
import com.valsafen.android.internal.player.track.TrackIdGenerator
import com.valsafen.android.internal.player.track.texttrack.cue.EmsgCue

import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

/**
 * Metadata track adapter exposing MPEG-DASH event messages (EMSG) as cues.
 */
internal class EmsgTrackAdapter(
    player: Media3Player,
    trackGroup: Tracks.Group
) : MetadataTrackAdapter<EventMessage>(player, trackGroup, TextTrackType.EMSG) {

    override fun onMetadata(entry: EventMessage, time: Duration) {
        // End is start plus entry.durationMs, e.g. time 10 s with durationMs = 2000 gives an end of
        // 12 s; an unknown duration (C.TIME_UNSET) leaves the cue open.
        val endTime = if (entry.durationMs == C.TIME_UNSET) Duration.INFINITE else time + entry.durationMs.milliseconds
        track.addCue(
            EmsgCue(
                id = "",
                uid = TrackIdGenerator.nextCueUid(),
                startTime = time,
                endTime = endTime,
                event = entry
            )
        )
        // readyState is only raised to LOADED, never lowered from a higher state.
        if (track.readyState < TextTrackReadyState.LOADED) {
            track.readyState = TextTrackReadyState.LOADED
        }
    }
}
