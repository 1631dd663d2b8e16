/*
 * Shared constants, one per player event. Each type's parameter fixes the event class that a
 * listener registered under it receives, so PLAY listeners get a PlayEvent.
 */
package com.valsafen.android.api.event.player;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.internal.event.EventTypeImpl;

/**
 * Event types the player dispatches.
 */
public class PlayerEventTypes {
    public static final EventType<PlayEvent> PLAY = new EventTypeImpl<>("play");

    public static final EventType<PauseEvent> PAUSE = new EventTypeImpl<>("pause");

    /**
     * Dispatched periodically while playing.
     */
    public static final EventType<TimeUpdateEvent> TIMEUPDATE = new EventTypeImpl<>("timeupdate");

    public static final EventType<ErrorEvent> ERROR = new EventTypeImpl<>("error");
}
