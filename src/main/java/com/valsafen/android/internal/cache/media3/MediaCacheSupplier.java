/*
 * Delays a MediaCacheLoader call until invoke runs. Kind 0 returns load and any other kind returns
 * loadAll. The loader is fixed at construction, so each invoke repeats the call on that same
 * loader.
 */
package com.valsafen.android.internal.cache.media3;

public final class MediaCacheSupplier implements util.functions.NullaryFunction {
    public final int kind;
    public final MediaCacheLoader source;

    public MediaCacheSupplier(MediaCacheLoader mediaCacheLoader, int kind) {
        this.kind = kind;
        this.source = mediaCacheLoader;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                return MediaCacheLoader.load(this.source);
            }
            default: {
                return MediaCacheLoader.loadAll(this.source);
            }
        }
    }
}
