/*
 * Each class binds one text track or text track list event type to the cue or track it carries and
 * implements that type's public event interface. UpdateCueEventImpl is the only cue event here
 * that also names its track. The add and remove events carry a general Track and implement the
 * list event interfaces from player.tracks.
 */
package com.valsafen.android.internal.event.track.texttrack

import com.valsafen.android.api.event.track.texttrack.ChangeEvent
import com.valsafen.android.api.event.track.texttrack.EnterCueEvent
import com.valsafen.android.api.event.track.texttrack.ExitCueEvent
import com.valsafen.android.api.event.track.texttrack.RemoveCueEvent
import com.valsafen.android.api.event.track.texttrack.TextTrackEventTypes
import com.valsafen.android.api.event.track.texttrack.UpdateCueEvent
import com.valsafen.android.api.event.track.texttrack.list.TextTrackListEventTypes
import com.valsafen.android.api.player.track.Track
import com.valsafen.android.api.player.track.texttrack.TextTrack
import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCue
import com.valsafen.android.internal.event.EventImpl
import player.tracks.TrackListChangeEvent
import player.tracks.TrackListUpdateEvent

/**
 * The events of text tracks and of the text track list, dated when created.
 */

internal class EnterCueEventImpl(private val cue: TextTrackCue) : EventImpl(TextTrackEventTypes.ENTERCUE), EnterCueEvent {
    override fun getCue(): TextTrackCue = cue
}

internal class ExitCueEventImpl(private val cue: TextTrackCue) : EventImpl(TextTrackEventTypes.EXITCUE), ExitCueEvent {
    override fun getCue(): TextTrackCue = cue
}

internal class RemoveCueEventImpl(private val cue: TextTrackCue) : EventImpl(TextTrackEventTypes.REMOVECUE), RemoveCueEvent {
    override fun getCue(): TextTrackCue = cue
}

internal class UpdateCueEventImpl(private val track: TextTrack, private val cue: TextTrackCue) : EventImpl(TextTrackEventTypes.UPDATECUE), UpdateCueEvent {
    override fun getTrack(): TextTrack = track

    override fun getCue(): TextTrackCue = cue
}

internal class ChangeEventImpl(private val track: TextTrack) : EventImpl(TextTrackEventTypes.CHANGE), ChangeEvent {
    override fun getTrack(): TextTrack = track
}

/**
 * Dated by EventImpl when this object is built, not by anything in the track.
 */
internal class AddTrackEvent(private val track: Track) : EventImpl(TextTrackListEventTypes.ADDTRACK), TrackListChangeEvent {
    override fun getTrack(): Track = track
}

internal class RemoveTrackEvent(private val track: Track) : EventImpl(TextTrackListEventTypes.REMOVETRACK), TrackListUpdateEvent {
    override fun getTrack(): Track = track
}
