package com.valsafen.android.api.event.track.mediatrack.audio;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.internal.event.EventTypeImpl;

/**
 * Event types of the player's audio track list.
 */
public class AudioTrackListEventTypes {

    /**
     * Another audio track has been enabled.
     */
    public static final EventType<ChangeEvent> CHANGE = new EventTypeImpl<>("change");
}
