package com.valsafen.android.api.event.player;

import java.util.Date;

public class PlayEvent extends PlayerEvent {
    public PlayEvent(Date date) {
        super(PlayerEventTypes.PLAY, date);
    }
}
