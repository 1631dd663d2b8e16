package com.valsafen.android.internal.track

import com.valsafen.android.internal.player.track.TrackIdGenerator
import com.valsafen.android.internal.player.track.texttrack.cue.TextTrackCueBase
import com.valsafen.android.internal.text.TimeCode

import org.json.JSONObject

import kotlin.time.Duration
import kotlin.time.DurationUnit

/**
 * Zero-length cue: start and end are the same instant in seconds, so 1.5 s gives start = end =
 * 1.5. The timecode parts go into content and the id stays empty.
 */
internal class TimeCodeCue(time: Duration, timeCode: TimeCode): TextTrackCueBase(
    id = "",
    uid = TrackIdGenerator.nextCueUid(),
    startTime = time.toDouble(DurationUnit.SECONDS),
    endTime = time.toDouble(DurationUnit.SECONDS),
    content = JSONObject(
        mapOf(
            "hours" to timeCode.hours,
            "minutes" to timeCode.minutes,
            "seconds" to timeCode.seconds,
            "frames" to timeCode.frames,
        )
    )
)
