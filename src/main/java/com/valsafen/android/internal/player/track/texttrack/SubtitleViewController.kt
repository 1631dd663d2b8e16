/*
 * Keeps a subtitle view in step with the player's text tracks. It listens on every track for cues
 * entering, exiting and being removed and for mode changes, and on the track list for tracks being
 * added or removed. A map from cue uid to renderable cues is shared by all handlers. Each handler
 * edits that map and then pushes the flattened contents of the whole map to the view. Listeners
 * are attached in the constructor and when a track is added, and destroy detaches them.
 */
package com.valsafen.android.internal.player.track.texttrack

import android.util.Log
import com.valsafen.android.api.event.EventListener
import com.valsafen.android.api.event.track.texttrack.ChangeEvent
import com.valsafen.android.api.event.track.texttrack.EnterCueEvent
import com.valsafen.android.api.event.track.texttrack.ExitCueEvent
import com.valsafen.android.api.event.track.texttrack.RemoveCueEvent
import com.valsafen.android.api.event.track.texttrack.TextTrackEventTypes
import com.valsafen.android.api.event.track.texttrack.list.TextTrackListEventTypes
import com.valsafen.android.api.player.track.texttrack.TextTrack
import com.valsafen.android.api.player.track.texttrack.TextTrackMode
import com.valsafen.android.internal.player.InternalPlayer
import com.valsafen.android.internal.player.track.texttrack.cue.HtmlCue
import com.valsafen.android.internal.subtitles.ui.SubtitleView
import text.SubtitleCue
import player.tracks.TrackListChangeEvent
import player.tracks.TrackListUpdateEvent

class SubtitleViewController(
        private val subtitleView: SubtitleView,
        private val player: InternalPlayer) {

    // Keep all the cues for the rendering
    private val nativeCuesMap: MutableMap<Long, List<SubtitleCue>> = HashMap()

    /**
     * Each listener is kept in a field so the same instance can be passed to removeEventListener
     * in destroy and on track removal.
     */
    private val onRemoveCue = EventListener<RemoveCueEvent> { handleRemoveCue(it) }

    private val onChange = EventListener<ChangeEvent> { handleChange(it) }

    private val onEnterCue = EventListener<EnterCueEvent> { handleEnterCue(it) }

    private val onExitCue = EventListener<ExitCueEvent> { handleExitCue(it) }

    private val onAddTrack = EventListener<TrackListChangeEvent> { handleAddTrack(it) }

    private val onRemoveTrack = EventListener<TrackListUpdateEvent> { handleRemoveTrack(it) }

    init {
        /*
         *  Track all the added text tracks on the player to render them
         */
        // Register initial tracks
        for (dispatcher in player.textTracks) {
            dispatcher.addEventListener(TextTrackEventTypes.ENTERCUE, onEnterCue)
            dispatcher.addEventListener(TextTrackEventTypes.EXITCUE, onExitCue)
            dispatcher.addEventListener(TextTrackEventTypes.CHANGE, onChange)
            dispatcher.addEventListener(TextTrackEventTypes.REMOVECUE, onRemoveCue)
        }
        player.textTracks.addEventListener(TextTrackListEventTypes.ADDTRACK, onAddTrack)
        player.textTracks.addEventListener(TextTrackListEventTypes.REMOVETRACK, onRemoveTrack)
    }

    /**
     * Undoes the constructor by detaching track and list listeners and emptying the map. It does
     * not call subtitleView.onCues afterwards.
     */
    fun destroy() {
        // unregister listeners on remaining tracks
        for (dispatcher in player.textTracks) {
            dispatcher.removeEventListener(TextTrackEventTypes.ENTERCUE, onEnterCue)
            dispatcher.removeEventListener(TextTrackEventTypes.EXITCUE, onExitCue)
            dispatcher.removeEventListener(TextTrackEventTypes.CHANGE, onChange)
            dispatcher.removeEventListener(TextTrackEventTypes.REMOVECUE, onRemoveCue)
        }
        nativeCuesMap.clear()
        player.textTracks.removeEventListener(TextTrackListEventTypes.ADDTRACK, onAddTrack)
        player.textTracks.removeEventListener(TextTrackListEventTypes.REMOVETRACK, onRemoveTrack)
    }

    /**
     * The removed cue is dropped from the map by uid, and the view is refreshed only if that cue
     * was in the map.
     */
    private fun handleRemoveCue(event: RemoveCueEvent) {
        val cue = event.cue

        val cues = nativeCuesMap.remove(cue.uid)
        if (cues != null) {
            // The view receives the full remaining set rather than a delta: with cues 1 and 2
            // shown and 1 removed, it gets only cue 2's list.
            subtitleView.onCues(nativeCuesMap.values.flatten())
        }
    }

    private fun handleChange(event: ChangeEvent) {
        val track = event.track
        // Hiding or disabling clears the track's cues; showing again puts back the cues that
        // stayed active while hidden. Tracks that are not TextTrackImpl are ignored here.
        if (track is TextTrackImpl && track.mode === TextTrackMode.SHOWING) {
            if (isVisibleTextTrackKind(track.kind)) {
                // Entries are keyed by cue uid, so showing a track again overwrites entries
                // instead of duplicating them. Only HtmlCue instances are rendered.
                track.activeCues.filterIsInstance<HtmlCue>().forEach { nativeCuesMap[it.uid] = listOf(it.cue) }
                subtitleView.onCues(nativeCuesMap.values.flatten())
            }
        } else if (track is TextTrackImpl) {
            var atLeastOneEntryDeleted = false

            // Every cue of the track is checked, not only the active ones, and the view is redrawn
            // at most once after the loop.
            for (cue in track.cues.asList()) {
                val removedCues = nativeCuesMap.remove(cue.uid)
                if (removedCues != null) {
                    atLeastOneEntryDeleted = true
                }
            }

            if (atLeastOneEntryDeleted) subtitleView.onCues(nativeCuesMap.values.flatten())
        }
    }

    private fun handleEnterCue(event: EnterCueEvent) {
        val cue = event.cue
        val id = cue.uid

        val track = cue.track
        // A cue without a track cannot be checked for mode or kind, so it is logged and skipped.
        if (track == null) {
            Log.e("SubtitleViewController", "Could not find text track for cue $id")
            return
        }

        // Only cues of showing tracks with a visible kind are displayed
        if (track.mode === TextTrackMode.SHOWING) {
            if (isVisibleTextTrackKind(track.kind)) {
                // Other cue types are ignored, and an HtmlCue contributes its single wrapped
                // SubtitleCue.
                if (cue is HtmlCue) {
                    this.nativeCuesMap[id] = listOf(cue.cue)
                    subtitleView.onCues(this.nativeCuesMap.values.flatten())
                }
            }
        }
    }

    /**
     * Track mode is not checked here: if the uid is in the map, it is removed whether or not the
     * track is still showing.
     */
    private fun handleExitCue(event: ExitCueEvent) {
        val cue = event.cue

        val cues = nativeCuesMap.remove(cue.uid)
        if (cues != null) {
            subtitleView.onCues(nativeCuesMap.values.flatten())
        }
    }

    /**
     * Subscribes a newly added track. Cues already active on it are not pushed to the view here.
     */
    private fun handleAddTrack(event: TrackListChangeEvent) {
        val track = event.track as TextTrack
        track.addEventListener(TextTrackEventTypes.ENTERCUE, onEnterCue)
        track.addEventListener(TextTrackEventTypes.EXITCUE, onExitCue)
        track.addEventListener(TextTrackEventTypes.CHANGE, onChange)
        track.addEventListener(TextTrackEventTypes.REMOVECUE, onRemoveCue)
    }

    /**
     * Only TextTrackImpl tracks are detached and cleaned. Each of their cue uids is purged from
     * the map, and the view is redrawn once if any entry was removed.
     */
    private fun handleRemoveTrack(event: TrackListUpdateEvent) {
        val track = event.track
        if (track is TextTrackImpl) {
            track.removeEventListener(TextTrackEventTypes.ENTERCUE, onEnterCue)
            track.removeEventListener(TextTrackEventTypes.EXITCUE, onExitCue)
            track.removeEventListener(TextTrackEventTypes.CHANGE, onChange)
            track.removeEventListener(TextTrackEventTypes.REMOVECUE, onRemoveCue)

            var atLeastOneEntryDeleted = false
            for (cue in track.cues.asList()) {
                val old = nativeCuesMap.remove(cue.uid)
                if (old != null) {
                    atLeastOneEntryDeleted = true
                }
            }

            if (atLeastOneEntryDeleted) {
                subtitleView.onCues(nativeCuesMap.values.flatten())
            }
        }
    }
}
