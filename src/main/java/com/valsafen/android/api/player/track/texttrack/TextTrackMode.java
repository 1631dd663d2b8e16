/*
 * The three values a text track's mode takes, from off to rendered.
 */
package com.valsafen.android.api.player.track.texttrack;

/**
 * DISABLED tracks get no cue events; HIDDEN ones do but are not rendered; SHOWING ones are
 * rendered when their kind is subtitles or captions.
 */
public enum TextTrackMode {
    DISABLED,
    HIDDEN,
    SHOWING
}
