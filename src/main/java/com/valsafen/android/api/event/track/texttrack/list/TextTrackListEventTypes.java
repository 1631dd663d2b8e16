/*
 * Type constants for the text track list, fired when tracks are added or removed; the generic
 * parameter decides the event class that listeners receive.
 */
package com.valsafen.android.api.event.track.texttrack.list;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.internal.event.EventTypeImpl;

import player.tracks.TrackListChangeEvent;
import player.tracks.TrackListUpdateEvent;

/**
 * The events the player's text track list dispatches.
 */
public class TextTrackListEventTypes {
    public static final EventType<TrackListChangeEvent> ADDTRACK = new EventTypeImpl<>("addtrack");
    public static final EventType<TrackListUpdateEvent> REMOVETRACK = new EventTypeImpl<>("removetrack");
}
