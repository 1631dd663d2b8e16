package com.valsafen.android.internal.track

import androidx.media3.common.l0

import c3.a_2

import com.valsafen.android.api.player.track.texttrack.TextTrackReadyState
import com.valsafen.android.api.player.track.texttrack.TextTrackType
import com.valsafen.android.internal.player.media3.Media3Player
import com.valsafen.android.internal.player.track.nextCueUid
import com.valsafen.android.internal.player.track.texttrack.cue.EmsgCue

import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

/**
 * Metadata track adapter exposing MPEG-DASH event messages (EMSG) as cues.
 */
internal class EmsgTrackAdapter(
    player: Media3Player,
    trackGroup: l0
) : MetadataTrackAdapter<a_2>(player, trackGroup, TextTrackType.EMSG) {

    override fun onMetadata(entry: a_2, time: Duration) {
        // End is start plus entry.c in milliseconds, e.g. time 10 s with c = 2000 gives an end of
        // 12 s.
        val endTime = time + entry.c.milliseconds
        track.addCue(
            EmsgCue(
                id = "",
                uid = nextCueUid(),
                startTime = time,
                endTime = endTime,
                message = entry,
                entity = null
            )
        )
        // readyState is only raised to LOADED, never lowered from a higher state.
        if (track.readyState < TextTrackReadyState.LOADED) {
            track.readyState = TextTrackReadyState.LOADED
        }
    }
}
