package com.valsafen.android.api.event.player;

import java.util.Date;

public class TimeUpdateEvent extends PlayerEvent {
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
