/*
 * Tests a cache model against one string. The kind chooses both the filter and the model type that
 * the object is cast to. Kind 0 uses CacheParamsFilter on a CacheItemModel, 1 a file match, 2 a
 * download-state match, 3 and 4 type matches, and 5 and 6 license matches. Kinds 7 and 8 use key
 * matches on a CacheRequestModel.
 */
package com.valsafen.android.internal.cache.model.collection;

import com.valsafen.android.internal.cache.model.CacheDownloadModel;
import com.valsafen.android.internal.cache.model.CacheEntryModel;
import com.valsafen.android.internal.cache.model.CacheFileModel;
import com.valsafen.android.internal.cache.model.CacheItemModel;
import com.valsafen.android.internal.cache.model.CacheLicenseModel;
import com.valsafen.android.internal.cache.model.CacheRequestModel;
import com.valsafen.android.internal.util.Condition;

public final class CacheKeyCondition implements Condition {
    public final int kind;
    public final String value;

    public CacheKeyCondition(String value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final boolean check(Object object) {
        switch (this.kind) {
            // Any kind outside 0 to 8, whether negative or above 8, lands here and uses
            // matchesKeyAll. An object that is not a CacheRequestModel makes the cast throw
            // ClassCastException.
            default: {
                return CacheRangeFilter.matchesKeyAll(this.value, (CacheRequestModel)object);
            }
            case 8: {
                return CacheRangeFilter.matchesKey(this.value, (CacheRequestModel)object);
            }
            case 7: {
                return CacheRangeFilter.matchesKeyAny(this.value, (CacheRequestModel)object);
            }
            case 6: {
                return CacheLicenseFilter.matchesLicense(this.value, (CacheLicenseModel)object);
            }
            case 5: {
                return CacheLicenseFilter.matchesLicenseAny(this.value, (CacheLicenseModel)object);
            }
            case 4: {
                return CacheTypeFilter.matchesType(this.value, (CacheEntryModel)object);
            }
            case 3: {
                return CacheTypeFilter.matchesTypeAny(this.value, (CacheEntryModel)object);
            }
            case 2: {
                return CacheStateFilter.matches(this.value, (CacheDownloadModel)object);
            }
            case 1: {
                return CacheFileFilter.matches(this.value, (CacheFileModel)object);
            }
            // Case 0 has no body and leaves the switch, so it reaches the CacheParamsFilter return
            // below.
            case 0: 
        }
        return CacheParamsFilter.matches(this.value, (CacheItemModel)object);
    }
}
