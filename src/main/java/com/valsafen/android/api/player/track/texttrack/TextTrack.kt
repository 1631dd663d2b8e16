/*
 * Text track whose only mutable state here is mode, which decides cue events and rendering.
 */
package com.valsafen.android.api.player.track.texttrack

import com.valsafen.android.api.event.Event
import com.valsafen.android.api.event.EventDispatcher
import com.valsafen.android.api.player.track.Track

/**
 * A track of timed cues: subtitles, captions, chapters or metadata. Its events are in
 * TextTrackEventTypes.
 */
interface TextTrack : Track, EventDispatcher<Event> {
    var mode: TextTrackMode
}
