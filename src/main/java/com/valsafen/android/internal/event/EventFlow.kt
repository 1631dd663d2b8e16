/*
 * Adapts an EventDispatcher's listeners to a cold Flow: each collection registers its own
 * listener, so two collectors add two.
 */
package com.valsafen.android.internal.event

import com.valsafen.android.api.event.Event
import com.valsafen.android.api.event.EventDispatcher
import com.valsafen.android.api.event.EventListener
import com.valsafen.android.api.event.EventType
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * The events of one type as a flow: the listener is added when collected and removed on cancel.
 */
fun <E : Event, T : E> EventDispatcher<E>.eventFlow(type: EventType<T>): Flow<T> = callbackFlow {
    // trySendBlocking holds the dispatching thread while the flow's buffer is full, so a slow
    // collector slows dispatch; once the channel is closed, the event is dropped.
    val listener = EventListener<T> { trySendBlocking(it) }
    addEventListener(type, listener)
    awaitClose { removeEventListener(type, listener) }
}
