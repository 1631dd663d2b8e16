/*
 * Immutable pair of state and writer strings; CacheStateFilter selects these records by comparing
 * state with equals.
 */
package com.valsafen.android.internal.cache.model;

/**
 * A download in some state, made by one writer.
 */
public final class CacheDownloadModel {
    public final String state;
    public final String writer;

    public CacheDownloadModel(String state, String writer) {
        this.state = state;
        this.writer = writer;
    }
}
