/*
 * Selects CacheDownloadModel records by one state or by any of several, comparing strings with
 * equals; an empty states array selects none.
 */
package com.valsafen.android.internal.cache.model.collection;

import com.valsafen.android.internal.cache.model.CacheDownloadModel;

import java.util.Arrays;

public final class CacheStateFilter {
    private CacheStateFilter() {
    }

    public static boolean matches(String state, CacheDownloadModel download) {
        return state.equals(download.state);
    }

    public static boolean matches(String[] states, CacheDownloadModel download) {
        return Arrays.asList(states).contains(download.state);
    }
}
