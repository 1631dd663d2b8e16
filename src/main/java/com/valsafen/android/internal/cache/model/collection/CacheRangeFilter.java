/*
 * Predicates that pick CacheRequestModel records by session, by key, by a set of keys, or by
 * overlap with a time span; matchesKeyAny differs from matchesKeyAll only in also accepting the
 * request's own key.
 */
package com.valsafen.android.internal.cache.model.collection;

import com.valsafen.android.internal.cache.model.CacheRequestModel;

import java.util.Arrays;

public final class CacheRangeFilter {
    private CacheRangeFilter() {
    }

    public static boolean matchesSession(int session, CacheRequestModel request) {
        return request.session == session;
    }

    public static boolean matchesKey(String key, CacheRequestModel request) {
        return key.equals(request.key);
    }

    /**
     * The request's own key or its item's key.
     */
    public static boolean matchesKeyAny(String key, CacheRequestModel request) {
        return key.equals(request.key) || key.equals(request.item);
    }

    /**
     * Every request of the item with this key.
     */
    public static boolean matchesKeyAll(String key, CacheRequestModel request) {
        return key.equals(request.item);
    }

    public static boolean matchesKeys(String[] keys, CacheRequestModel request) {
        return Arrays.asList(keys).contains(request.key);
    }

    /**
     * range is {start, end} in seconds; the request's span overlaps it.
     */
    public static boolean matchesRange(double[] range, CacheRequestModel request) {
        // Both ends are strict: with range {10, 20}, spans 5 to 10 and 20 to 30 miss, while 5 to
        // 10.5 matches; range must hold at least two values.
        return request.start < range[1] && request.end > range[0];
    }
}
