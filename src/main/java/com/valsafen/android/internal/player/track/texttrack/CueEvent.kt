/*
 * Turns a cue's start and end into timed enter and exit events. dispatch notifies the cue, then
 * its track if it has one, and the comparator orders events by time.
 */
package com.valsafen.android.internal.player.track.texttrack

import com.valsafen.android.internal.player.track.texttrack.cue.TextTrackCueBase
import java.util.Comparator
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

internal sealed class CueEvent(val cue: TextTrackCueBase, val time: Duration) {

    class EnterEvent(cue: TextTrackCueBase) : CueEvent(cue, cue.startTime.seconds) {
        override fun dispatch() {
            cue.enter()
            cue.track?.enterCue(cue)
        }
    }

    /**
     * An end before the start is clamped to the start: start 5, end 3 gives an exit at 5 s, never
     * before the enter.
     */
    class ExitEvent(cue: TextTrackCueBase) : CueEvent(cue, if (cue.endTime < cue.startTime) cue.startTime.seconds else cue.endTime.seconds) {
        override fun dispatch() {
            cue.exit()
            cue.track?.exitCue(cue)
        }
    }

    abstract fun dispatch()

    companion object {
        // 1. Sort by time
        // 2. Sort by track uid
        val comparator: Comparator<CueEvent> = CueComparator(compareBy<CueEvent> { it.time }.thenBy { it.cue.track?.uid ?: 0 })
    }
}
