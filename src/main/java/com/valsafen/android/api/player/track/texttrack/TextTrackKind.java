/*
 * Enum of text track kinds; getType gives the lower-case string, for example CAPTIONS gives
 * captions, comparable to Track.kind.
 */
package com.valsafen.android.api.player.track.texttrack;

/**
 * The kinds of text track, each with the string a track reports as its kind.
 */
public enum TextTrackKind {
    SUBTITLES("subtitles"),
    CAPTIONS("captions"),
    CHAPTERS("chapters"),
    METADATA("metadata");

    private final String type;

    TextTrackKind(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
