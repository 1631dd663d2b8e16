/*
 * Indexed, iterable text track collection whose listeners receive a TrackListEvent, from which
 * getTrack gives the track.
 */
package com.valsafen.android.api.player.track.texttrack

import com.valsafen.android.api.event.EventDispatcher
import com.valsafen.android.api.event.track.tracklist.TrackListEvent

/**
 * The player's text tracks. Its events are in TextTrackListEventTypes.
 */
interface TextTrackList : Iterable<TextTrack>, EventDispatcher<TrackListEvent> {
    fun length(): Int

    fun item(index: Int): TextTrack
}
