/*
 * Immutable holder of one ID3 frame's id and values; the list is stored by reference, not copied.
 */
package com.valsafen.android.api.player.track.texttrack.id3;

import java.util.List;

/**
 * One ID3 frame: its four-character id and the values it carries.
 */
public class ID3Frame {
    private final String id;
    private final List<String> values;

    public ID3Frame(String id, List<String> values) {
        this.id = id;
        this.values = values;
    }

    public String getId() {
        return id;
    }

    public List<String> getValues() {
        return values;
    }
}
