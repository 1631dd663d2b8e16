/*
 * Keeps a player's audio or video tracks and fires the change event when updateEnabledTrack finds
 * a different first enabled track; add and remove fire nothing.
 */
package com.valsafen.android.internal.player.track.mediatrack

import com.valsafen.android.api.event.Event
import com.valsafen.android.api.player.track.mediatrack.MediaTrack
import com.valsafen.android.api.player.track.mediatrack.MediaTrackList
import com.valsafen.android.api.player.track.mediatrack.quality.Quality
import com.valsafen.android.internal.event.EventTarget

/**
 * The audio or video tracks of a player; [changeEvent] makes the event fired when another track
 * is enabled.
 */
class MediaTrackListImpl<Q : Quality>(private val changeEvent: (MediaTrack<Q>) -> Event) :
    EventTarget<Event>(), MediaTrackList<Q> {
    private val tracks = ArrayList<MediaTrack<Q>>()
    private var enabledTrack: MediaTrack<Q>? = null

    /**
     * Iterates a copy, so tracks added or removed meanwhile don't disturb the loop.
     */
    override fun iterator(): Iterator<MediaTrack<Q>> = tracks.toList().iterator()

    fun add(track: MediaTrack<Q>) {
        tracks.add(track)
    }

    fun remove(track: MediaTrack<Q>) {
        tracks.remove(track)
    }

    /**
     * Compares by identity: with track A enabled and then none, null is stored without an event,
     * so enabling A again fires.
     */
    fun updateEnabledTrack() {
        val track = tracks.firstOrNull { it.isEnabled }
        if (track === enabledTrack) return
        enabledTrack = track
        if (track != null) dispatchEventSync(changeEvent(track))
    }
}
