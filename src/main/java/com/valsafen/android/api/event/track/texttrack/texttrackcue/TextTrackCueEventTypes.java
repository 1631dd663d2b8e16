/*
 * Type constants a cue's own listeners use; all three deliver TextTrackCueEvent of TextTrackCue,
 * read through getCue. These come from the cue itself, while entercue and exitcue in
 * TextTrackEventTypes come from its track.
 */
package com.valsafen.android.api.event.track.texttrack.texttrackcue;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCue;
import com.valsafen.android.internal.event.EventTypeImpl;

/**
 * The events a cue dispatches: it became active, it stopped being active, its times were updated.
 */
public class TextTrackCueEventTypes {
    public static final EventType<TextTrackCueEvent<TextTrackCue>> ENTER = new EventTypeImpl<>("enter");
    public static final EventType<TextTrackCueEvent<TextTrackCue>> EXIT = new EventTypeImpl<>("exit");
    public static final EventType<TextTrackCueEvent<TextTrackCue>> UPDATE = new EventTypeImpl<>("update");
}
