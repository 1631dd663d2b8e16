/*
 * Owns a player's text tracks and one cue updater that reads the same list, so the updater's next
 * run sees every add or remove. Each change attaches or detaches the updater, fires the list
 * event, then calls invalidate.
 */
package com.valsafen.android.internal.player.track.texttrack

import com.valsafen.android.api.event.track.tracklist.TrackListEvent
import com.valsafen.android.api.player.track.texttrack.TextTrack
import com.valsafen.android.api.player.track.texttrack.TextTrackList
import com.valsafen.android.internal.event.EventTarget
import com.valsafen.android.internal.event.track.texttrack.AddTrackEvent
import com.valsafen.android.internal.event.track.texttrack.RemoveTrackEvent
import com.valsafen.android.internal.player.ContentPlayer

/**
 * The text tracks of a player, whose cues follow its playback.
 */
class TextTrackListImpl(player: ContentPlayer) : EventTarget<TrackListEvent>(), TextTrackList {
    private val tracks = ArrayList<TextTrackImpl>()

    internal val updater = TextTrackCueUpdater(player, tracks)

    /**
     * Iterates a copy, so tracks added or removed meanwhile don't disturb the loop.
     */
    override fun iterator(): Iterator<TextTrack> = tracks.toList().iterator()

    override fun length(): Int = tracks.size

    override fun item(index: Int): TextTrack = tracks[index]

    fun add(track: TextTrackImpl) {
        tracks.add(track)
        track.updater = updater
        dispatchEventSync(AddTrackEvent(track))
        updater.invalidate()
    }

    fun remove(track: TextTrackImpl) {
        // Removing a track that isn't in the list does nothing and fires no event.
        if (!tracks.remove(track)) return
        track.updater = null
        dispatchEventSync(RemoveTrackEvent(track))
        updater.invalidate()
    }
}
