/*
 * Marker subtype of TrackListEvent that declares no members of its own.
 */
package player.tracks;

import com.valsafen.android.api.event.track.tracklist.TrackListEvent;

public interface TrackListUpdateEvent extends TrackListEvent {
}
