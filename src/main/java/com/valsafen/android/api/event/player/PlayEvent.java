/*
 * Payload-free event whose type is always PLAY; only the date varies.
 */
package com.valsafen.android.api.event.player;

import com.valsafen.android.internal.event.EventImpl;

import java.util.Date;

public class PlayEvent extends EventImpl {
    public PlayEvent(Date date) {
        super(PlayerEventTypes.PLAY, date);
    }
}
