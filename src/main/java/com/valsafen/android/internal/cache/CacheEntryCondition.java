/*
 * Adapts CacheWriter.matches to the Condition interface. The kind chooses the model type that the
 * checked object is cast to: 0 for CacheEntryModel, 1 for CacheDownloadModel, and any other value
 * for CacheRequestModel.
 */
package com.valsafen.android.internal.cache;

import com.valsafen.android.internal.cache.model.CacheDownloadModel;
import com.valsafen.android.internal.cache.model.CacheEntryModel;
import com.valsafen.android.internal.cache.model.CacheRequestModel;
import com.valsafen.android.internal.util.Condition;

public final class CacheEntryCondition implements Condition {
    public final int kind;
    public final CacheWriter owner;

    public CacheEntryCondition(CacheWriter cacheWriter, int kind) {
        this.kind = kind;
        this.owner = cacheWriter;
    }

    @Override
    public final boolean check(Object object) {
        switch (this.kind) {
            case 0: {
                return CacheWriter.matches(this.owner, (CacheEntryModel) object);
            }
            case 1: {
                return CacheWriter.matches(this.owner, (CacheDownloadModel) object);
            }
        }
        // Every kind other than 0 and 1 reaches this line. An object of another model type makes
        // the cast throw ClassCastException.
        return CacheWriter.matches(this.owner, (CacheRequestModel) object);
    }
}
