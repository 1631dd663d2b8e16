/*
 * Periodic playback position event; the time is fixed when the event is created, so a late handler
 * still sees the position at creation.
 */
package com.valsafen.android.api.event.player;

import com.valsafen.android.internal.event.EventImpl;

import java.util.Date;

public class TimeUpdateEvent extends EventImpl {
    private final double currentTime;

    public TimeUpdateEvent(Date date, double currentTime) {
        super(PlayerEventTypes.TIMEUPDATE, date);
        this.currentTime = currentTime;
    }

    /**
     * Seconds.
     */
    public double getCurrentTime() {
        return currentTime;
    }
}
