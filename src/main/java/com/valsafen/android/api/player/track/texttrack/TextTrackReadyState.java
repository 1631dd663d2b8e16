/*
 * Cue loading progress, ending at LOADED or ERROR.
 */
package com.valsafen.android.api.player.track.texttrack;

/**
 * Loading state of a text track's cues, in increasing order.
 */
public enum TextTrackReadyState {
    NONE,
    LOADING,
    LOADED,
    ERROR
}
