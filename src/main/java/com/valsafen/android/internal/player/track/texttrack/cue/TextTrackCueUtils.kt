/*
 * Tests whether a cue covers a given time on the half-open interval from its start to its end.
 */
package com.valsafen.android.internal.player.track.texttrack.cue

import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCue

/**
 * With startTime 2 and endTime 5, times 2 and 4.9 are active but 5 is not. A cue whose endTime is
 * at or below its startTime is never active.
 */
internal fun TextTrackCue.isActiveAt(time: Double): Boolean {
    return startTime <= time && time < endTime
}
