/*
 * Only a name; the type parameter ties listeners to events.
 */
package com.valsafen.android.api.event;

/**
 * Identifies a kind of event; listeners are registered per type.
 *
 * @param <E> the event class dispatched under this type.
 */
public interface EventType<E> {
    String getName();
}
