/*
 * Payload-free event whose type is always PAUSE; only the date varies.
 */
package com.valsafen.android.api.event.player;

import com.valsafen.android.internal.event.EventImpl;

import java.util.Date;

public class PauseEvent extends EventImpl {
    public PauseEvent(Date date) {
        super(PlayerEventTypes.PAUSE, date);
    }
}
