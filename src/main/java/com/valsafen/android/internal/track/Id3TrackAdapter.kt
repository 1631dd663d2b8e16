package com.valsafen.android.internal.track

import androidx.media3.common.Tracks
import androidx.media3.extractor.metadata.id3.Id3Frame

import com.valsafen.android.api.player.track.texttrack.TextTrackReadyState
import com.valsafen.android.api.player.track.texttrack.TextTrackType
import com.valsafen.android.internal.metadata.id3.Id3Converter
import com.valsafen.android.internal.player.media3.Media3Player
import com.valsafen.android.internal.player.track.TrackIdGenerator
import com.valsafen.android.internal.player.track.texttrack.cue.ID3CueImpl

import kotlin.time.Duration
import kotlin.time.DurationUnit

/**
 * ID3 cues carry no duration; each cue lasts until the next distinct start time, and the latest
 * cue stays open-ended.
 */
internal class Id3TrackAdapter(
    player: Media3Player,
    trackGroup: Tracks.Group
) : MetadataTrackAdapter<Id3Frame>(player, trackGroup, TextTrackType.ID3) {

    override fun onMetadata(entry: Id3Frame, time: Duration) {
        // Cue times are doubles in seconds.
        val startTime = time.toDouble(DurationUnit.SECONDS)
        val frame = Id3Converter.toTheo(entry) ?: return // skip frames that could not be converted

        val cue = ID3CueImpl(
            id = "",
            uid = TrackIdGenerator.nextCueUid(),
            startTime = startTime,
            endTime = Double.POSITIVE_INFINITY,
            frame = frame
        )
        // A frame delivered again (e.g. after a seek back) has its equal cue in the track already.
        if (cue in track.cues.asList()) return

        val currentCues = track.cues
        val currentList = currentCues.asList()
        if (currentList.isNotEmpty()) {
            if (currentCues.last().startTime < cue.startTime) {
                // The new cue starts after the last cue, so the last cues end where the new one starts
                val lastStartTime = currentList[currentList.lastIndex].startTime
                // Every trailing cue sharing the last start time is closed, e.g. cues at 5 s and 5
                // s with a new cue at 8 s both end at 8 s.
                for (i in currentList.lastIndex downTo 0) {
                    val textTrackCue = currentList[i]
                    if (textTrackCue.startTime != lastStartTime) {
                        break
                    }
                    textTrackCue.endTime = cue.startTime
                }
            } else {
                val first = currentList.first()
                if (first.startTime > cue.startTime) {
                    // The timestamp is smaller than the starting time of the first cue
                    cue.endTime = first.startTime
                } else {
                    // A negative result encodes the insertion point as -(index + 1), e.g. -3 gives
                    // index 2.
                    val existingCueIndex = currentCues.findCueIndex(cue)
                    if (existingCueIndex < 0) {
                        // No cue with the same start time yet; index is the insertion point,
                        // the smallest index with a start time greater than the new cue's
                        val index = -existingCueIndex - 1
                        currentList.getOrNull(index)?.let {
                            cue.endTime = it.startTime
                        }
                        // Only a strictly earlier group is closed, so cues sharing the new start
                        // time keep their end.
                        currentList.getOrNull(index - 1)?.takeIf { it.startTime < cue.startTime }
                            ?.let {
                                // The timestamp is between two cues, so the preceding cues end where the new one starts
                                val previousStartTime = currentList[index - 1].startTime
                                for (i in index - 1 downTo 0) {
                                    val previousCue = currentList[i]
                                    if (previousCue.startTime != previousStartTime) {
                                        break
                                    }
                                    previousCue.endTime = cue.startTime
                                }
                            }
                    } else {
                        // Cues sharing a start time end together, where the next start time begins.
                        cue.endTime = currentList[existingCueIndex].endTime
                    }
                }
            }
        }

        track.addCue(cue)
        if (track.readyState < TextTrackReadyState.LOADED) {
            track.readyState = TextTrackReadyState.LOADED
        }
    }

}
