/*
 * Event fired by a cue; C is the cue's own type.
 */
package com.valsafen.android.api.event.track.texttrack.texttrackcue;

import com.valsafen.android.api.event.Event;

/**
 * Fired by a cue itself.
 *
 * @param <C> the type of the cue.
 */
public interface TextTrackCueEvent<C> extends Event {
    C getCue();
}
