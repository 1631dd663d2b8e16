package com.valsafen.android.api.event.player.theolive;

import com.valsafen.android.api.event.Event;

/**
 * Marker type for the event type of the same name; adds no members.
 */
public interface IntentToFallbackEvent extends Event {
}
