/*
 * Keeps the cue activity of text tracks in step with player time. PLAY records the current time
 * and calls invalidate, which runs timeMarchesOn at once and launches the loop on the main
 * dispatcher. PAUSE cancels the loop. Each timeMarchesOn run dispatches enter and exit events in
 * order, stores the run time, and publishes the next cue start or end through nextChangeTimeFlow.
 */
package com.valsafen.android.internal.player.track.texttrack

import com.valsafen.android.api.event.EventListener
import com.valsafen.android.api.event.player.PlayerEventTypes
import com.valsafen.android.api.player.track.texttrack.TextTrackMode
import com.valsafen.android.internal.player.ContentPlayer
import com.valsafen.android.internal.player.track.texttrack.cue.TextTrackCueBase
import com.valsafen.android.internal.player.track.texttrack.cue.isActiveAt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.android.awaitFrame
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/**
 * Enters and exits the cues of the enabled tracks as the player's time moves: from PLAY to PAUSE a
 * TimeMarchesOnLoop runs on the main thread.
 */
internal class TextTrackCueUpdater(val player: ContentPlayer, private val tracks: List<TextTrackImpl>) {
    /**
     * SupervisorJob keeps the scope usable after a loop fails or is cancelled, so a later PLAY can
     * launch a new one.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var loop: Job? = null

    var hasStarted = false
        private set

    val enabledTracks: Collection<TextTrackImpl>
        get() = tracks.filter { it.mode != TextTrackMode.DISABLED }

    /**
     * Stays INFINITE when no enabled track has a cue start or end after the last run.
     */
    private val nextChange = MutableStateFlow(Duration.INFINITE)

    /** The earliest cue start or end after the time of the last run. */
    val nextChangeTime: Duration
        get() = nextChange.value

    val nextChangeTimeFlow: Flow<Duration> = nextChange

    /** Player time of the last run, in seconds. */
    private var lastTime = 0.0

    init {
        player.addEventListener(PlayerEventTypes.PLAY, EventListener { start() })
        player.addEventListener(PlayerEventTypes.PAUSE, EventListener { stop() })
    }

    private fun start() {
        hasStarted = true
        // Cues passed while paused (e.g. by a seek) are not replayed.
        lastTime = player.currentTime
        invalidate()
    }

    private fun stop() {
        hasStarted = false
        loop?.cancel()
        loop = null
    }

    /**
     * Brings the cues up to date at once after a change of cues, tracks or modes; a running loop
     * sees the new next change time.
     */
    fun invalidate() {
        timeMarchesOn()
        // Launches only while playing, with at least one enabled track and no active loop, so a
        // repeated call leaves a running loop in place.
        if (hasStarted && enabledTracks.isNotEmpty() && loop?.isActive != true) {
            loop = scope.launch { with(TimeMarchesOnLoop(this@TextTrackCueUpdater)) { invoke() } }
        }
    }

    suspend fun nextFrame() {
        awaitFrame()
    }

    /**
     * Cues of enabled tracks that started and ended since the last run enter and exit, cues active
     * now enter, and active cues no longer active exit; all in time order.
     */
    fun timeMarchesOn() {
        val now = player.currentTime
        // After a backward seek, now is smaller than lastTime, so from equals now and the range
        // shrinks to a single instant.
        val from = minOf(lastTime, now)
        val enabled = enabledTracks
        // A set, so an active cue that is collected again yields its events only once; the sort
        // below replaces its insertion order.
        val cues = LinkedHashSet<TextTrackCueBase>()
        tracks.flatMapTo(cues) { it.activeCues }
        for (track in enabled) {
            collectCuesBetween(track, from.seconds, now.seconds, cues)
        }
        val events = ArrayList<CueEvent>()
        for (cue in cues) {
            // Every cue not yet active was collected from an enabled track.
            if (!cue.isActive) events.add(CueEvent.EnterEvent(cue))
            // A cue not active at now gets both events when it was collected but not yet active,
            // as when it lies between lastTime 10 and now 10.5; an active cue of a track that is
            // no longer enabled only exits.
            if (cue.track !in enabled || !cue.isActiveAt(now)) events.add(CueEvent.ExitEvent(cue))
        }
        // Sorting the whole batch puts all events in the comparator's order, whatever track or set
        // order they were found in.
        events.sortWith(CueEvent.comparator)
        events.forEach { it.dispatch() }
        lastTime = now

        var next = Duration.INFINITE
        for (track in enabled) {
            // Cues are sorted by start, so the first cue starting after now ends the scan; with
            // now 5 and cues from 2 to 8 and 6 to 7, next is min(8, 6) = 6.
            for (cue in track.cues.asList()) {
                if (cue.startTime > now) {
                    next = minOf(next, cue.startTime.seconds)
                    break
                }
                if (cue.endTime > now) next = minOf(next, cue.endTime.seconds)
            }
        }
        nextChange.value = next
    }
}
