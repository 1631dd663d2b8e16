package com.valsafen.android.internal.event.track.texttrack.texttrackcue

import com.valsafen.android.api.event.EventType
import com.valsafen.android.api.event.track.texttrack.texttrackcue.TextTrackCueEvent
import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCue
import java.util.Date

abstract class CueEventBase(
    private val type: EventType<TextTrackCueEvent<TextTrackCue>>,
    private val date: Date,
    private val cue: TextTrackCue,
) : TextTrackCueEvent<TextTrackCue> {
    override fun getType(): EventType<*> = type

    override fun getDate(): Date = date

    override fun getCue(): TextTrackCue = cue
}

class EnterCueEvent(type: EventType<TextTrackCueEvent<TextTrackCue>>, date: Date, cue: TextTrackCue) : CueEventBase(type, date, cue)

class ExitCueEvent(type: EventType<TextTrackCueEvent<TextTrackCue>>, date: Date, cue: TextTrackCue) : CueEventBase(type, date, cue)

class UpdateCueEvent(type: EventType<TextTrackCueEvent<TextTrackCue>>, date: Date, cue: TextTrackCue) : CueEventBase(type, date, cue)
