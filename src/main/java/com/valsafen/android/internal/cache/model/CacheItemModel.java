/*
 * Immutable record that CacheParamsFilter selects by id, or by source or parameters through
 * Objects.equals, so a null field there matches only a null argument.
 */
package com.valsafen.android.internal.cache.model;

import com.valsafen.android.api.cache.CachingParameters;
import com.valsafen.android.api.source.SourceDescription;

/**
 * A cached source: its id, and the source and parameters it was stored for.
 */
public final class CacheItemModel {
    public final String id;
    public final SourceDescription source;
    public final CachingParameters parameters;

    public CacheItemModel(String id, SourceDescription source, CachingParameters parameters) {
        this.id = id;
        this.source = source;
        this.parameters = parameters;
    }
}
