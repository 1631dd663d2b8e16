/*
 * Every event reports its type and when it happened.
 */
package com.valsafen.android.api.event;

import java.util.Date;

/**
 * Base of every event a player, track or cue dispatches.
 */
public interface Event {
    EventType<?> getType();

    Date getDate();
}
