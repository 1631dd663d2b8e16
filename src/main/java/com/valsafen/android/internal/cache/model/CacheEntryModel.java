/*
 * Immutable pair of type and writer strings; CacheTypeFilter selects these records by comparing
 * type with equals.
 */
package com.valsafen.android.internal.cache.model;

/**
 * A cache entry of one type, made by one writer.
 */
public final class CacheEntryModel {
    public final String type;
    public final String writer;

    public CacheEntryModel(String type, String writer) {
        this.type = type;
        this.writer = writer;
    }
}
