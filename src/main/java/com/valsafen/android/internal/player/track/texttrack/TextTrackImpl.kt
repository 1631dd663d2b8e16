/*
 * A text track that holds its cues in start time order and the set of cues currently active. Every
 * change to its cues or mode dispatches an event on the track and then calls invalidate on the
 * updater. The updater is set only while the track is in a TextTrackListImpl; otherwise no cue
 * enters or exits. enterCue and exitCue only maintain activeCues and fire events.
 */
package com.valsafen.android.internal.player.track.texttrack

import com.valsafen.android.api.event.Event
import com.valsafen.android.api.player.track.Track
import com.valsafen.android.api.player.track.texttrack.TextTrack
import com.valsafen.android.api.player.track.texttrack.TextTrackMode
import com.valsafen.android.api.player.track.texttrack.TextTrackReadyState
import com.valsafen.android.api.player.track.texttrack.TextTrackType
import com.valsafen.android.internal.event.EventTarget
import com.valsafen.android.internal.event.track.texttrack.ChangeEventImpl
import com.valsafen.android.internal.event.track.texttrack.EnterCueEventImpl
import com.valsafen.android.internal.event.track.texttrack.ExitCueEventImpl
import com.valsafen.android.internal.event.track.texttrack.RemoveCueEventImpl
import com.valsafen.android.internal.event.track.texttrack.UpdateCueEventImpl
import com.valsafen.android.internal.player.track.texttrack.cue.TextTrackCueBase

/**
 * A text track whose mode is kept by its [Adapter]. Cues enter and exit through the
 * TextTrackCueUpdater of the list the track is in.
 */
class TextTrackImpl(
    override val uid: Int,
    override val id: String?,
    override val label: String?,
    override val language: String?,
    override val kind: String,
    val inBandMetadataTrackDispatchType: String,
    var readyState: TextTrackReadyState,
    val type: TextTrackType,
    val associatedTrack: Track?,
    val isDefault: Boolean,
    private val adapter: Adapter,
) : EventTarget<Event>(), TextTrack {

    interface Adapter {
        fun getMode(): TextTrackMode

        /** Calls [change] when the mode changed. */
        fun setMode(mode: TextTrackMode)
    }

    internal val cues = CueList()

    /**
     * Kept in insertion order; the updater reads it for every track on each run to decide which
     * cues exit.
     */
    internal val activeCues = LinkedHashSet<TextTrackCueBase>()

    internal var updater: TextTrackCueUpdater? = null

    override var mode: TextTrackMode
        get() = adapter.getMode()
        set(mode) = adapter.setMode(mode)

    internal fun addCue(cue: TextTrackCueBase) {
        // The track is set before insertion because the updater checks each cue's track against
        // the enabled tracks.
        cue.setTrack(this)
        cues.add(cue)
        updater?.invalidate()
    }

    internal fun removeCue(cue: TextTrackCueBase) {
        // Removing a cue that isn't in the list does nothing and fires no event.
        if (!cues.remove(cue)) return
        // An active cue leaves the active set and has exit called before its track is cleared and
        // the remove event fires.
        if (activeCues.remove(cue)) cue.exit()
        cue.setTrack(null)
        dispatchEventSync(RemoveCueEventImpl(cue))
        updater?.invalidate()
    }

    fun change() {
        dispatchEventSync(ChangeEventImpl(this))
        updater?.invalidate()
    }

    internal fun enterCue(cue: TextTrackCueBase) {
        activeCues.add(cue)
        dispatchEventSync(EnterCueEventImpl(cue))
    }

    internal fun exitCue(cue: TextTrackCueBase) {
        activeCues.remove(cue)
        dispatchEventSync(ExitCueEventImpl(cue))
    }

    /**
     * Runs [block], which sets the cue's times, and moves the cue to its new place in the list.
     */
    internal fun mutateCueTime(cue: TextTrackCueBase, block: () -> Unit) {
        // Removed before the times change because add relies on the list staying sorted; adding it
        // back puts the cue after others with the same start.
        cues.remove(cue)
        block()
        cues.add(cue)
        dispatchEventSync(UpdateCueEventImpl(this, cue))
        updater?.invalidate()
    }

    /**
     * Cues in increasing start time order; cues with equal start times keep the order they were
     * added in.
     */
    internal class CueList {
        private val list = ArrayList<TextTrackCueBase>()

        fun asList(): List<TextTrackCueBase> = list

        fun last(): TextTrackCueBase = list.last()

        /**
         * Index of a cue with the same start time, else -(insertion point) - 1.
         */
        fun findCueIndex(cue: TextTrackCueBase): Int = list.binarySearch { it.startTime.compareTo(cue.startTime) }

        fun add(cue: TextTrackCueBase) {
            // The comparator never returns 0, so binarySearch yields -(insertion point) - 1 and
            // the cue lands after equal starts; with starts 1, 2, 2, 5, a new 2 goes to index 3.
            list.add(-list.binarySearch { if (it.startTime <= cue.startTime) -1 else 1 } - 1, cue)
        }

        fun remove(cue: TextTrackCueBase): Boolean = list.removeIf { it === cue }
    }
}
