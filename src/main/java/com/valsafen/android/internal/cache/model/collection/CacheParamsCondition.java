/*
 * Tests a cache model against one value whose type depends on the kind. Kind 0 expects
 * CachingParameters and kind 1 expects a SourceDescription, and both are matched by
 * CacheParamsFilter against a CacheItemModel.
 */
package com.valsafen.android.internal.cache.model.collection;

import com.valsafen.android.api.cache.CachingParameters;
import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.internal.cache.model.CacheItemModel;
import com.valsafen.android.internal.cache.model.CacheRequestModel;
import com.valsafen.android.internal.util.Condition;

public final class CacheParamsCondition implements Condition {
    public final int kind;
    public final Object value;

    public CacheParamsCondition(Object value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final boolean check(Object object) {
        switch (this.kind) {
            default: {
                // Every kind other than 0 and 1 expects a double array, matched by
                // CacheRangeFilter.matchesRange against a CacheRequestModel. A value or object of
                // another type makes the cast throw ClassCastException.
                double[] range = (double[])this.value;
                return CacheRangeFilter.matchesRange(range, (CacheRequestModel)object);
            }
            case 1: {
                SourceDescription sourceDescription = (SourceDescription)this.value;
                return CacheParamsFilter.matches(sourceDescription, (CacheItemModel)object);
            }
            case 0: {
                CachingParameters cachingParameters = (CachingParameters)this.value;
                return CacheParamsFilter.matches(cachingParameters, (CacheItemModel)object);
            }
        }
    }
}
