package com.valsafen.android.internal.event.track.texttrack

import com.valsafen.android.api.event.Event
import com.valsafen.android.api.event.EventType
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
import player.tracks.TrackListChangeEvent
import player.tracks.TrackListUpdateEvent
import java.util.Date

/**
 * The events of text tracks and of the text track list, dated when created.
 */
internal abstract class EventImpl(private val type: EventType<*>) : Event {
    private val date = Date()

    override fun getType(): EventType<*> = type

    override fun getDate(): Date = date
}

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

internal class AddTrackEvent(private val track: Track) : EventImpl(TextTrackListEventTypes.ADDTRACK), TrackListChangeEvent {
    override fun getTrack(): Track = track
}

internal class RemoveTrackEvent(private val track: Track) : EventImpl(TextTrackListEventTypes.REMOVETRACK), TrackListUpdateEvent {
    override fun getTrack(): Track = track
}
