/*
 * Mode-change event; getTrack names the text track whose mode changed.
 */
package com.valsafen.android.api.event.track.texttrack;

import com.valsafen.android.api.event.Event;
import com.valsafen.android.api.player.track.texttrack.TextTrack;

/**
 * Fired by a text track when its mode changes.
 */
public interface ChangeEvent extends Event {
    TextTrack getTrack();
}
