/*
 * Listeners sit in a map guarded by its own lock, with a copy-on-write list per type so dispatch
 * can walk them without holding the lock.
 */
package com.valsafen.android.internal.event

import com.valsafen.android.api.event.Event
import com.valsafen.android.api.event.EventDispatcher
import com.valsafen.android.api.event.EventListener
import com.valsafen.android.api.event.EventType
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keeps listeners per event type and calls them synchronously, in the order they were added.
 */
open class EventTarget<E : Event> : EventDispatcher<E> {
    private val listeners = HashMap<EventType<*>, CopyOnWriteArrayList<EventListener<*>>>()

    override fun <T : E> addEventListener(type: EventType<T>, listener: EventListener<in T>) {
        synchronized(listeners) {
            // A listener added twice is called twice per event; one remove takes away only its
            // first occurrence.
            listeners.getOrPut(type) { CopyOnWriteArrayList() }.add(listener)
        }
    }

    override fun <T : E> removeEventListener(type: EventType<T>, listener: EventListener<in T>) {
        synchronized(listeners) {
            listeners[type]?.remove(listener)
        }
    }

    fun dispatchEventSync(event: E) {
        // Only the lookup is locked; the loop walks a snapshot, so adds and removes during
        // dispatch apply from the next event.
        val forType = synchronized(listeners) { listeners[event.type] } ?: return
        for (listener in forType) {
            @Suppress("UNCHECKED_CAST")
            (listener as EventListener<E>).handleEvent(event)
        }
    }
}
