package com.valsafen.android.api.event.track.mediatrack.audio;

import com.valsafen.android.api.event.Event;
import com.valsafen.android.api.player.track.mediatrack.MediaTrack;
import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality;

/**
 * Event that occurs when the selected {@link MediaTrack} of media type {@link AudioQuality} changes.
 */
public interface ChangeEvent extends Event {
    // the current MediaTrack of media type AudioQuality
    MediaTrack<AudioQuality> getTrack();
}
