/*
 * Track-level event; getCue returns the cue that was taken out of the track.
 */
package com.valsafen.android.api.event.track.texttrack;

import com.valsafen.android.api.event.Event;
import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCue;

/**
 * Fired by a text track when one of its cues is removed from it.
 */
public interface RemoveCueEvent extends Event {
    TextTrackCue getCue();
}
