package com.valsafen.android.api.player.track.texttrack.id3;

import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCue;

/**
 * Text track cue whose payload has been parsed into an ID3Frame.
 */
public interface ID3Cue extends TextTrackCue {
    /**
     * This method returns the fully interpreted ID3Frame which was
     * parsed from the payload.
     * @return {@link #getFrame()} which was parsed from the payload.
     */
    ID3Frame getFrame();
}
