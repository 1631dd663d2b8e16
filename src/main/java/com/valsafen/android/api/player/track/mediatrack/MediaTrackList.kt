package com.valsafen.android.api.player.track.mediatrack

import com.valsafen.android.api.event.Event
import com.valsafen.android.api.event.EventDispatcher
import com.valsafen.android.api.player.track.mediatrack.quality.Quality

/**
 * The player's audio or video tracks. Its CHANGE event is in AudioTrackListEventTypes or
 * VideoTrackListEventTypes.
 */
interface MediaTrackList<Q : Quality> : Iterable<MediaTrack<Q>>, EventDispatcher<Event>
