package com.valsafen.android.api.event.track.mediatrack.video;

import com.valsafen.android.api.event.Event;
import com.valsafen.android.api.player.track.mediatrack.MediaTrack;
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality;

/**
 * Event that occurs when the selected {@link MediaTrack} of media type {@link VideoQuality} changes.
 */
public interface ChangeEvent extends Event {
    /*
     * the current MediaTrack of media type VideoQuality
     */
    MediaTrack<VideoQuality> getTrack();
}
