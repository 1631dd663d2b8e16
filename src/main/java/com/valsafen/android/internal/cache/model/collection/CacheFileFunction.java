/*
 * Maps its argument through CacheFileFilter.Transform. The kind chooses which types value and the
 * argument are cast to, and which mapping runs.
 */
package com.valsafen.android.internal.cache.model.collection;

import com.valsafen.android.internal.cache.model.CacheFileModel;
import com.valsafen.android.internal.util.Condition;

import java.io.File;

public final class CacheFileFunction implements util.functions.UnaryFunction {
    public final int kind;
    public final Object value;

    public CacheFileFunction(Object value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object invoke(Object object) {
        switch (this.kind) {
            // Every kind other than 0 and 1 treats value as a Condition and the argument as a
            // CacheFileModel.
            default: {
                Condition condition = (Condition)this.value;
                CacheFileModel cacheFileModel = (CacheFileModel)object;
                return CacheFileFilter.Transform.mapFileTo(condition, cacheFileModel);
            }
            // Kinds 1 and 0 both expect a CacheFileFilter and a File. Kind 1 calls mapFileTo and
            // kind 0 calls mapFile. A value or argument of another type makes the cast throw
            // ClassCastException.
            case 1: {
                CacheFileFilter cacheFileFilter = (CacheFileFilter)this.value;
                File file = (File)object;
                return CacheFileFilter.Transform.mapFileTo(cacheFileFilter, file);
            }
            case 0: {
                CacheFileFilter cacheFileFilter = (CacheFileFilter)this.value;
                File file = (File)object;
                return CacheFileFilter.Transform.mapFile(cacheFileFilter, file);
            }
        }
    }
}
