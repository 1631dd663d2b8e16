/*
 * Selects CacheEntryModel records by one type or by any of a type array. An entry whose type is
 * null matches matchesTypeAny with null or an array holding null, but never matchesType with one
 * type.
 */
package com.valsafen.android.internal.cache.model.collection;

import com.valsafen.android.internal.cache.model.CacheEntryModel;

import java.util.Arrays;

public final class CacheTypeFilter {
    private CacheTypeFilter() {
    }

    public static boolean matchesType(String type, CacheEntryModel entry) {
        return type.equals(entry.type);
    }

    /**
     * A null type stands for any type.
     */
    public static boolean matchesTypeAny(String type, CacheEntryModel entry) {
        return type == null || type.equals(entry.type);
    }

    public static boolean matchesType(String[] types, CacheEntryModel entry) {
        return Arrays.asList(types).contains(entry.type);
    }
}
