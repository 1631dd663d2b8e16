package com.valsafen.android.api.event.player;

import java.util.Date;

public class PauseEvent extends PlayerEvent {
    public PauseEvent(Date date) {
        super(PlayerEventTypes.PAUSE, date);
    }
}
