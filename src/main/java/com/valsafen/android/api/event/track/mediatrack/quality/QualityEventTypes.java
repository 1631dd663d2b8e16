package com.valsafen.android.api.event.track.mediatrack.quality;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.internal.event.EventTypeImpl;

/**
 * Event types for quality lists. UPDATE is typed as Object, so listeners receive an untyped event.
 */
public class QualityEventTypes {

    /**
     * This event indicates that the list of available quality levels for this media-track has been updated;
     * for instance, when the new quality-level was added.
     */
    public static final EventType<Object> UPDATE = new EventTypeImpl<>("update");
}
