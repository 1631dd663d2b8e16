/*
 * Immutable pair built by CacheFileFilter, whose key is the unescaped name of file inside the
 * cache folder.
 */
package com.valsafen.android.internal.cache.model;

import java.io.File;

/**
 * A stored file of the cache folder and the key it is stored under.
 */
public final class CacheFileModel {
    public final String key;
    public final File file;

    public CacheFileModel(String key, File file) {
        this.key = key;
        this.file = file;
    }
}
