/*
 * Holds the shared state of a text-track cue: id, uid, start and end times, JSON content, the
 * owning track and whether the cue is active. Time changes go through update and applyTimes, which
 * let an attached track perform the mutation and then dispatch an UPDATE event. enter and exit
 * flip the active flag and dispatch ENTER and EXIT events. Equality and hashing use the id, the
 * times given at construction and the deep content, so they stay stable while the times change.
 */
package com.valsafen.android.internal.player.track.texttrack.cue

import com.valsafen.android.api.event.track.texttrack.texttrackcue.TextTrackCueEvent
import com.valsafen.android.api.event.track.texttrack.texttrackcue.TextTrackCueEventTypes
import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCue
import com.valsafen.android.internal.event.EventTarget
import com.valsafen.android.internal.event.track.texttrack.texttrackcue.EnterCueEvent
import com.valsafen.android.internal.event.track.texttrack.texttrackcue.ExitCueEvent
import com.valsafen.android.internal.event.track.texttrack.texttrackcue.UpdateCueEvent
import com.valsafen.android.internal.player.track.TrackIdGenerator
import com.valsafen.android.internal.player.track.texttrack.TextTrackImpl
import com.valsafen.android.internal.util.deepEquals
import com.valsafen.android.internal.util.deepHashCode
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.Date

internal open class TextTrackCueBase(
    override val id: String,
    override val uid: Long = TrackIdGenerator.nextCueUid(),
    startTime: Double,
    endTime: Double,
    override val content: JSONObject?,
) : EventTarget<TextTrackCueEvent<*>>(), TextTrackCue {

    private var _startTime: Double = startTime
    private var _endTime: Double = endTime

    /**
     * A weak reference, so the track is not kept alive by its cues; track returns null once the
     * reference is cleared.
     */
    private var _track: WeakReference<TextTrackImpl>? = null

    override val track: TextTrackImpl?
        get() = _track?.get()

    internal fun setTrack(track: TextTrackImpl?) {
        _track = track?.let(::WeakReference)
    }

    override var startTime: Double
        get() = _startTime
        set(startTime) {
            // An unchanged value returns without an event; any other value goes through update so
            // that listeners are notified.
            if (_startTime == startTime) {
                return
            }
            update(startTime, endTime)
        }

    override var endTime: Double
        get() = _endTime
        set(endTime) {
            if (_endTime == endTime) {
                return
            }
            update(startTime, endTime)
        }

    /**
     * Allows to modify the startTime and/or endTime of the cue.
     * This function should be used when mutating startTime and endTime.
     */
    fun update(startTime: Double = this.startTime, endTime: Double = this.endTime) {
        // The event is dispatched even when the times are equal, which lets subclasses signal
        // changes to other fields.
        if (startTime != _startTime || endTime != _endTime) {
            applyTimes(startTime, endTime)
        }
        dispatchEventSync(UpdateCueEvent(TextTrackCueEventTypes.UPDATE, Date(), this))
    }

    internal fun applyTimes(startTime: Double, endTime: Double) {
        val track = track
        if (track == null) {
            _startTime = startTime
            _endTime = endTime
        } else {
            // When attached, the owning track applies the change.
            track.mutateCueTime(this) {
                _startTime = startTime
                _endTime = endTime
            }
        }
    }

    /**
     * Captured once, so equals and hashCode do not change when startTime or endTime are later
     * mutated.
     */
    private val initialStartTime: Double = startTime
    private val initialEndTime: Double = endTime

    val isActive: Boolean
        get() = _isActive

    private var _isActive: Boolean = false

    fun enter() {
        // The flag is set before dispatch, so listeners see isActive already true.
        _isActive = true
        dispatchEventSync(EnterCueEvent(TextTrackCueEventTypes.ENTER, Date(), this))
    }

    fun exit() {
        _isActive = false
        dispatchEventSync(ExitCueEvent(TextTrackCueEventTypes.EXIT, Date(), this))
    }

    protected open fun isEquivalentTo(other: TextTrackCueBase): Boolean {
        val content = content
        return when {
            id != other.id -> false
            initialStartTime != other.initialStartTime || initialEndTime != other.initialEndTime -> false
            // A cue without content never matches another cue here, though equals still treats the
            // same instance as equal.
            content == null -> false
            else -> content.deepEquals(other.content)
        }
    }

    override fun equals(other: Any?): Boolean {
        return when {
            other === this -> true
            other !is TextTrackCueBase -> false
            else -> isEquivalentTo(other)
        }
    }

    /**
     * Computed on first use without synchronization and then cached, so later changes to the
     * content JSON do not change the hash.
     */
    private val contentHashCode: Int by lazy(LazyThreadSafetyMode.NONE) {
        content?.deepHashCode() ?: 0
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + initialStartTime.hashCode()
        result = 31 * result + initialEndTime.hashCode()
        result = 31 * result + contentHashCode
        return result
    }
}
