/*
 * Cue events whose type and date the caller supplies rather than fixing them; the three subclasses
 * add nothing to CueEventBase, so only their class tells enter, exit and update apart.
 */
package com.valsafen.android.internal.event.track.texttrack.texttrackcue

import com.valsafen.android.api.event.EventType
import com.valsafen.android.api.event.track.texttrack.texttrackcue.TextTrackCueEvent
import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCue
import com.valsafen.android.internal.event.EventImpl
import java.util.Date

/**
 * The date goes straight to EventImpl, so these events carry whatever time the caller passes.
 */
abstract class CueEventBase(
    type: EventType<TextTrackCueEvent<TextTrackCue>>,
    date: Date,
    private val cue: TextTrackCue,
) : EventImpl(type, date), TextTrackCueEvent<TextTrackCue> {
    override fun getCue(): TextTrackCue = cue
}

class EnterCueEvent(type: EventType<TextTrackCueEvent<TextTrackCue>>, date: Date, cue: TextTrackCue) : CueEventBase(type, date, cue)

class ExitCueEvent(type: EventType<TextTrackCueEvent<TextTrackCue>>, date: Date, cue: TextTrackCue) : CueEventBase(type, date, cue)

class UpdateCueEvent(type: EventType<TextTrackCueEvent<TextTrackCue>>, date: Date, cue: TextTrackCue) : CueEventBase(type, date, cue)
