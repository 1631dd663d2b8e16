/*
 * Cue source formats; UNKNOWN covers any format not listed.
 */
package com.valsafen.android.api.player.track.texttrack;

/**
 * The format the cues of a text track come from.
 */
public enum TextTrackType {
    ID3,
    EMSG,
    WEBVTT,
    TTML,
    SRT,
    CEA608,
    UNKNOWN
}
