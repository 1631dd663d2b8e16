package com.valsafen.android.api.event.track.mediatrack.video;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.internal.event.EventTypeImpl;

/**
 * Event types of the player's video track list.
 */
public class VideoTrackListEventTypes {

    /**
     * Another video track has been enabled.
     */
    public static final EventType<ChangeEvent> CHANGE = new EventTypeImpl<>("change");
}
