package com.valsafen.android.api.event.track.texttrack;

import com.valsafen.android.api.event.Event;
import com.valsafen.android.api.player.track.texttrack.TextTrack;
import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCue;

/**
 * Fired when a cue changes. It gives both the cue and the TextTrack that holds it.
 */
public interface UpdateCueEvent extends Event {
    // TextTrack to which the cue belongs
    TextTrack getTrack();

    // updated text track cue
    TextTrackCue getCue();
}
