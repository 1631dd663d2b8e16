/*
 * Track list add or remove event; getTrack returns the affected track.
 */
package com.valsafen.android.api.event.track.tracklist;

import com.valsafen.android.api.event.Event;
import com.valsafen.android.api.player.track.Track;

/**
 * Fired by a track list when a track is added to or removed from it.
 */
public interface TrackListEvent extends Event {
    Track getTrack();
}
