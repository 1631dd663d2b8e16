/*
 * Type constants for a text track's listeners; each constant fixes which event interface its
 * listeners receive.
 */
package com.valsafen.android.api.event.track.texttrack;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.internal.event.EventTypeImpl;

/**
 * The events a text track dispatches.
 */
public class TextTrackEventTypes {
    public static final EventType<EnterCueEvent> ENTERCUE = new EventTypeImpl<>("entercue");
    public static final EventType<ExitCueEvent> EXITCUE = new EventTypeImpl<>("exitcue");
    /**
     * Named change, like the media track lists' CHANGE, but a separate EventType object, and
     * listeners are registered by object.
     */
    public static final EventType<ChangeEvent> CHANGE = new EventTypeImpl<>("change");
    public static final EventType<RemoveCueEvent> REMOVECUE = new EventTypeImpl<>("removecue");
    public static final EventType<UpdateCueEvent> UPDATECUE = new EventTypeImpl<>("updatecue");
}
