/*
 * Predicates that select a CacheItemModel by id, source or caching parameters. The last two use
 * Objects.equals, so they rest on the equals of SourceDescription and CachingParameters, and a
 * null argument matches only an item whose field is null.
 */
package com.valsafen.android.internal.cache.model.collection;

import com.valsafen.android.api.cache.CachingParameters;
import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.internal.cache.model.CacheItemModel;

import java.util.Objects;

public final class CacheParamsFilter {
    private CacheParamsFilter() {
    }

    public static boolean matches(String id, CacheItemModel item) {
        return id.equals(item.id);
    }

    public static boolean matches(SourceDescription source, CacheItemModel item) {
        return Objects.equals(source, item.source);
    }

    public static boolean matches(CachingParameters parameters, CacheItemModel item) {
        return Objects.equals(parameters, item.parameters);
    }
}
