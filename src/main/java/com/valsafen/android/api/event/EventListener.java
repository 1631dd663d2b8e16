/*
 * Callback receiving one event; E matches the type's parameter.
 */
package com.valsafen.android.api.event;

public interface EventListener<E> {
    void handleEvent(E event);
}
