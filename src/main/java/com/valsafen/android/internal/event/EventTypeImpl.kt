/*
 * Event type known by its name, which toString also returns; equality stays by instance, not by
 * name.
 */
package com.valsafen.android.internal.event

import com.valsafen.android.api.event.EventType

class EventTypeImpl<E>(private val name: String) : EventType<E> {
    override fun getName(): String = name

    override fun toString(): String = name
}
