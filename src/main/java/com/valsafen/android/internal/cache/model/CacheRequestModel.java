/*
 * Immutable record that CacheRangeFilter selects by session, by its own key or its item's, by a
 * key list, or by time overlap.
 */
package com.valsafen.android.internal.cache.model;

/**
 * One media request of an item: its key (also its file name in the cache folder), the item it
 * belongs to, the writer that made it, its url, session, and the span it covers in seconds.
 */
public final class CacheRequestModel {
    public final String key;
    public final String item;
    public final String writer;
    public final String url;
    public final int session;
    /**
     * matchesRange compares start and end strictly, so a request ending exactly where a range
     * begins does not overlap it.
     */
    public final double start;
    public final double end;

    public CacheRequestModel(String key, String item, String writer, String url, int session, double start, double end) {
        this.key = key;
        this.item = item;
        this.writer = writer;
        this.url = url;
        this.session = session;
        this.start = start;
        this.end = end;
    }
}
