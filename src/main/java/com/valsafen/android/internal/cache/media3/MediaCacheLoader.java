/*
 * Lists a folder, turns each file into a record and keeps, in file name order, the records the
 * condition accepts. load is loadAll with only the first result kept.
 */
package com.valsafen.android.internal.cache.media3;

import com.valsafen.android.internal.cache.model.CacheFileModel;
import com.valsafen.android.internal.cache.model.collection.CacheFileFilter;
import com.valsafen.android.internal.cache.model.collection.CacheFileFunction;
import com.valsafen.android.internal.util.Condition;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads the records stored in a cache folder back, keeping those the condition selects.
 */
public final class MediaCacheLoader {
    private final CacheFileFilter filter;
    private final Condition condition;

    public MediaCacheLoader(File folder, Condition condition) {
        this.filter = new CacheFileFilter(folder);
        this.condition = condition;
    }

    /**
     * The first selected record, by file name, or null.
     */
    public static CacheFileModel load(MediaCacheLoader loader) {
        List<CacheFileModel> records = loadAll(loader);
        return records.isEmpty() ? null : records.get(0);
    }

    public static List<CacheFileModel> loadAll(MediaCacheLoader loader) {
        List<CacheFileModel> records = new ArrayList<>();
        File[] files = loader.filter.folder.listFiles();
        // listFiles returns null when the folder is missing or unreadable, which yields an empty
        // list rather than an error.
        if (files == null) {
            return records;
        }
        // Sorting makes the order, and so load's choice, stable. With files b and a that are both
        // selected, a comes first and load returns its record.
        Arrays.sort(files);
        CacheFileFunction toRecord = new CacheFileFunction(loader.filter, 0);
        CacheFileFunction select = new CacheFileFunction(loader.condition, 2);
        for (File file : files) {
            Object record = toRecord.invoke(file);
            // A file that yields no record is skipped before the condition runs.
            if (record != null && select.invoke(record) != null) {
                records.add((CacheFileModel) record);
            }
        }
        return records;
    }
}
