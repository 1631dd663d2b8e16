/*
 * Tests that cue enter and exit events follow playback time in time order, across tracks too, and
 * that updating a cue keeps the track's cue list sorted. A TestPlayer drives a TextTrackListImpl,
 * and its time moves only through moveTo. Every metadata track writes its enter, exit and update
 * events into one shared log, which the tests compare in order.
 */
package com.valsafen.android.internal.player.track.texttrack

import android.os.Looper
import android.view.Surface
import com.valsafen.android.api.event.Event
import com.valsafen.android.api.event.EventListener
import com.valsafen.android.api.event.player.PauseEvent
import com.valsafen.android.api.event.player.PlayEvent
import com.valsafen.android.api.event.player.TimeUpdateEvent
import com.valsafen.android.api.event.track.texttrack.TextTrackEventTypes
import com.valsafen.android.api.event.track.texttrack.texttrackcue.TextTrackCueEventTypes
import com.valsafen.android.api.player.AspectRatio
import com.valsafen.android.api.player.track.texttrack.TextTrackKind
import com.valsafen.android.api.player.track.texttrack.TextTrackMode
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.internal.event.EventTarget
import com.valsafen.android.internal.player.ContentPlayer
import com.valsafen.android.internal.player.track.texttrack.cue.TextTrackCueBase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class TextTrackCueUpdaterTest {
    /** Its time moves only when the test sets it. */
    private class TestPlayer : EventTarget<Event>(), ContentPlayer {
        override var currentTime = 0.0
        override var playbackRate = 1.0
        override val source: SourceDescription? = null
        override val isPaused = false
        override fun setSurface(surface: Surface?) {}
        override fun setAspectRatio(aspectRatio: AspectRatio) {}
        override fun setSource(source: SourceDescription?) {}
        /**
         * play and pause dispatch synchronously, so listeners see the state change before the next
         * step of the test.
         */
        override fun play() = dispatchEventSync(PlayEvent(Date()))
        override fun pause() = dispatchEventSync(PauseEvent(Date()))
        override fun dispatchEvent(event: Event) = dispatchEventSync(event)
        override fun reset() {}
        override fun destroy() {}

        /**
         * Sets the time, announces it with a TimeUpdateEvent, then runs the main looper for 50 ms
         * of fake time so that posted work and paused frame callbacks can run.
         */
        fun moveTo(time: Double) {
            currentTime = time
            dispatchEvent(TimeUpdateEvent(Date(), time))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
    }

    // Frames come only as the test clock moves, not at once.
    init {
        ShadowChoreographer.setPaused(true)
    }

    private val player = TestPlayer()
    private val tracks = TextTrackListImpl(player)
    /**
     * Shared by all tracks, so the ordering across tracks shows in one list.
     */
    private val log = ArrayList<String>()

    private fun track(mode: TextTrackMode) = textTrack(TextTrackKind.METADATA.type, mode).also { track ->
        tracks.add(track)
        track.addEventListener(TextTrackEventTypes.ENTERCUE, EventListener { log.add("enter " + it.cue.id) })
        track.addEventListener(TextTrackEventTypes.EXITCUE, EventListener { log.add("exit " + it.cue.id) })
        track.addEventListener(TextTrackEventTypes.UPDATECUE, EventListener { log.add("track update " + it.cue.id) })
    }

    private fun TextTrackImpl.cue(id: String, start: Double, end: Double) =
        TextTrackCueBase(id = id, startTime = start, endTime = end, content = null).also { addCue(it) }

    @Test
    fun cuesFollowPlaybackInTimeOrderAndStaySortedOnUpdate() {
        val track = track(TextTrackMode.HIDDEN)
        val a = track.cue("a", 1.0, 2.0)
        val b = track.cue("b", 1.5, 3.0)
        player.play()
        // Steps of 0.1 s from 0 to 2.5: a enters at 1.0, b at 1.5, and a exits at 2.0; b stays
        // active because it ends at 3.0.
        for (step in 0..25) player.moveTo(step / 10.0)
        player.pause()
        assertEquals(listOf("enter a", "enter b", "exit a"), log)

        b.addEventListener(TextTrackCueEventTypes.UPDATE, EventListener { log.add("cue update " + it.cue.id) })
        // Moving b's start to 0.5 puts it before a in the list, since cues are kept sorted by
        // start time. The track's UPDATECUE is logged before the cue's own UPDATE.
        b.update(startTime = 0.5)
        assertEquals(listOf(b, a), track.cues.asList())
        // drop(3) skips the three playback entries logged earlier.
        assertEquals(listOf("track update b", "cue update b"), log.drop(3))
    }

    @Test
    fun aJumpPlaysMissedCuesAcrossTracksInTimeOrder() {
        track(TextTrackMode.HIDDEN).cue("a", 1.0, 2.0)
        track(TextTrackMode.HIDDEN).cue("b", 1.5, 3.0)
        // The cue on the disabled track spans the whole jump but is never logged.
        track(TextTrackMode.DISABLED).cue("off", 0.5, 3.0)
        player.play()
        // A single jump from 0 to 2.5 still yields the missed events ordered by time (1.0, 1.5,
        // 2.0) across two tracks; b's exit at 3.0 is not reached.
        player.moveTo(2.5)
        assertEquals(listOf("enter a", "enter b", "exit a"), log)
    }
}
