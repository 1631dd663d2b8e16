/*
 * Timed cue that is also an event source. For example, a cue from 5.0 to 7.5 is active at 5.0 and
 * 7.4 but not at 7.5. Its track is nullable.
 */
package com.valsafen.android.api.player.track.texttrack.cue

import com.valsafen.android.api.event.EventDispatcher
import com.valsafen.android.api.event.track.texttrack.texttrackcue.TextTrackCueEvent
import com.valsafen.android.api.player.track.texttrack.TextTrack
import org.json.JSONObject

/**
 * A cue of a text track, active from startTime (inclusive) to endTime (exclusive), in seconds.
 * Its events are in TextTrackCueEventTypes.
 */
interface TextTrackCue : EventDispatcher<TextTrackCueEvent<*>> {
    val id: String
    val uid: Long
    val startTime: Double
    val endTime: Double
    val content: JSONObject?
    val track: TextTrack?
}
