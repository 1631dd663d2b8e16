/*
 * Immutable description that can only be built through its Builder, since the constructor is
 * private. The sources are fixed in the Builder's constructor, and the poster is optional.
 */
package com.valsafen.android.api.source;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * What the player plays: its sources, in order of preference, and an optional poster image.
 */
public class SourceDescription {
    private final List<TypedSource> sources;
    private final String poster;

    private SourceDescription(List<TypedSource> sources, String poster) {
        this.sources = sources;
        this.poster = poster;
    }

    /**
     * Unmodifiable: add or remove throws UnsupportedOperationException.
     */
    public List<TypedSource> getSources() {
        return sources;
    }

    /**
     * The URL of the image shown until the first frame is rendered, or null.
     */
    public String getPoster() {
        return poster;
    }

    public static class Builder {
        private final List<TypedSource> sources;
        private String poster;

        public Builder(TypedSource... sources) {
            // Arrays.asList wraps the varargs array without copying, and the result is
            // unmodifiable; no arguments give an empty list, and a null array throws
            // NullPointerException.
            this.sources = Collections.unmodifiableList(Arrays.asList(sources));
        }

        public Builder poster(String poster) {
            this.poster = poster;
            return this;
        }

        public SourceDescription build() {
            return new SourceDescription(sources, poster);
        }
    }
}
