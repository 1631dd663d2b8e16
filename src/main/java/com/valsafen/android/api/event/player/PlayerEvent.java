package com.valsafen.android.api.event.player;

import com.valsafen.android.api.event.Event;
import com.valsafen.android.api.event.EventType;

import java.util.Date;

/**
 * Base of the events the player dispatches.
 */
public abstract class PlayerEvent implements Event {
    private final EventType<?> type;
    private final Date date;

    protected PlayerEvent(EventType<?> type, Date date) {
        this.type = type;
        this.date = date;
    }

    @Override
    public EventType<?> getType() {
        return type;
    }

    @Override
    public Date getDate() {
        return date;
    }
}
