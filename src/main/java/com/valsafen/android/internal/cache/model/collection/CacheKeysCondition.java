/*
 * Tests a cache model against an array of strings, with the kind choosing the filter. Kind 0 uses
 * CacheStateFilter on a CacheDownloadModel, and kind 1 uses CacheTypeFilter on a CacheEntryModel.
 * Any other kind uses CacheRangeFilter.matchesKeys on a CacheRequestModel.
 */
package com.valsafen.android.internal.cache.model.collection;

import com.valsafen.android.internal.cache.model.CacheDownloadModel;
import com.valsafen.android.internal.cache.model.CacheEntryModel;
import com.valsafen.android.internal.cache.model.CacheRequestModel;
import com.valsafen.android.internal.util.Condition;

public final class CacheKeysCondition implements Condition {
    public final int kind;
    public final String[] values;

    public CacheKeysCondition(String[] values, int kind) {
        this.kind = kind;
        this.values = values;
    }

    @Override
    public final boolean check(Object object) {
        switch (this.kind) {
            default: {
                return CacheRangeFilter.matchesKeys(this.values, (CacheRequestModel)object);
            }
            case 1: {
                return CacheTypeFilter.matchesType(this.values, (CacheEntryModel)object);
            }
            // Case 0 has no body and leaves the switch, so it reaches the state-filter return
            // below.
            case 0: 
        }
        return CacheStateFilter.matches(this.values, (CacheDownloadModel)object);
    }
}
