/*
 * Delays a MediaCacheDownloader call until invoke runs. Kind 0 calls fetch and any other kind
 * calls fetchAll, each with the NetworkClient stored at construction. The result is returned
 * unchanged.
 */
package com.valsafen.android.internal.cache.media3;

import com.valsafen.android.internal.network.NetworkClient;

public final class CacheRequestSupplier implements util.functions.NullaryFunction {
    public final int kind;
    public final NetworkClient client;
    public final MediaCacheDownloader source;

    public CacheRequestSupplier(MediaCacheDownloader mediaCacheDownloader, NetworkClient networkClient, int kind) {
        this.kind = kind;
        this.source = mediaCacheDownloader;
        this.client = networkClient;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                return MediaCacheDownloader.fetch(this.source, this.client);
            }
            default: {
                return MediaCacheDownloader.fetchAll(this.source, this.client);
            }
        }
    }
}
