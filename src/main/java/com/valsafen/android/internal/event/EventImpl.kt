/*
 * Type and date are fixed at construction; with @JvmOverloads, Java callers may leave out the
 * date, which then is the creation time.
 */
package com.valsafen.android.internal.event

import com.valsafen.android.api.event.Event
import com.valsafen.android.api.event.EventType
import java.util.Date

/**
 * Base of the library's events: the type they are dispatched under and when they happened.
 */
abstract class EventImpl @JvmOverloads constructor(
    private val type: EventType<*>,
    private val date: Date = Date(),
) : Event {
    override fun getType(): EventType<*> = type

    override fun getDate(): Date = date
}
