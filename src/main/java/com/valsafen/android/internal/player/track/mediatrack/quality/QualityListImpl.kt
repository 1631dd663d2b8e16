/*
 * A fixed list of qualities that iterates the given list directly and owns a private event target,
 * on which listeners register and dispatchUpdate fires.
 */
package com.valsafen.android.internal.player.track.mediatrack.quality

import com.valsafen.android.api.event.Event
import com.valsafen.android.api.event.EventListener
import com.valsafen.android.api.event.EventType
import com.valsafen.android.api.player.track.mediatrack.quality.Quality
import com.valsafen.android.api.player.track.mediatrack.quality.QualityList
import com.valsafen.android.internal.event.EventTarget
import com.valsafen.android.internal.event.track.mediatrack.QualityUpdateEvent

@Suppress("UNCHECKED_CAST")
internal class QualityListImpl<Q : Quality>(private val qualities: List<Q>) : QualityList<Q>, Iterable<Q> by qualities {
    private val target = EventTarget<Event>()

    override fun length(): Int = qualities.size

    /**
     * Throws for an index outside 0 until length.
     */
    override fun getItem(index: Int): Q = qualities[index]

    // UPDATE is typed as Object, so listeners go in as listeners of any event.
    override fun <T> addEventListener(type: EventType<T>, listener: EventListener<in T>) =
        target.addEventListener(type as EventType<Event>, listener as EventListener<Event>)

    override fun <T> removeEventListener(type: EventType<T>, listener: EventListener<in T>) =
        target.removeEventListener(type as EventType<Event>, listener as EventListener<Event>)

    /**
     * Makes a new event on each call; QualityImpl.update is its caller here.
     */
    fun dispatchUpdate() = target.dispatchEventSync(QualityUpdateEvent())
}
