/*
 * Indexed, iterable quality collection; unlike EventDispatcher, its listener methods take any
 * event type, not one bounded by Event.
 */
package com.valsafen.android.api.player.track.mediatrack.quality

import com.valsafen.android.api.event.EventListener
import com.valsafen.android.api.event.EventType

/**
 * The qualities of a media track. Its event is QualityEventTypes.UPDATE.
 */
interface QualityList<Q : Quality> : Iterable<Q> {
    fun length(): Int

    fun getItem(index: Int): Q

    fun <T> addEventListener(type: EventType<T>, listener: EventListener<in T>)

    fun <T> removeEventListener(type: EventType<T>, listener: EventListener<in T>)
}
