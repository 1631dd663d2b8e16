/*
 * Works through a queue of cache requests one at a time. Each fetch takes the head request,
 * downloads its body through the network client and writes it into the folder under a file derived
 * from the request key. Only after that does it remove the request from the queue.
 */
package com.valsafen.android.internal.cache.media3;

import com.valsafen.android.internal.cache.model.CacheFileModel;
import com.valsafen.android.internal.cache.model.CacheRequestModel;
import com.valsafen.android.internal.cache.model.collection.CacheFileFilter;
import com.valsafen.android.internal.cache.model.collection.CacheFileFunction;
import com.valsafen.android.internal.network.NetworkClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches pending requests into a cache folder, each stored as a file named by the request key.
 */
public final class MediaCacheDownloader {
    private final CacheFileFilter filter;
    private final ArrayDeque<CacheRequestModel> pending;

    public MediaCacheDownloader(File folder, List<CacheRequestModel> requests) {
        this.filter = new CacheFileFilter(folder);
        // The requests are copied into the deque, so later changes to the given list do not affect
        // it. ArrayDeque rejects null elements, so a null request makes this constructor throw.
        this.pending = new ArrayDeque<>(requests);
    }

    /**
     * Fetches the first pending request and returns its stored record, or null when none is
     * pending. A failed request stays pending.
     */
    public static CacheFileModel fetch(MediaCacheDownloader downloader, NetworkClient client) {
        CacheRequestModel request = downloader.pending.peek();
        if (request == null) {
            return null;
        }
        CacheFileModel record = (CacheFileModel) new CacheFileFunction(downloader.filter, 1).invoke(new File(request.key));
        try {
            byte[] body = client.get(request.url, null).body;
            // The folder is created only after the download has succeeded. Writing overwrites any
            // existing file of the same name.
            downloader.filter.folder.mkdirs();
            try (OutputStream out = new FileOutputStream(record.file)) {
                out.write(body);
            }
        } catch (IOException e) {
            // Wrapped as an unchecked exception so the static method need not declare IOException.
            throw new UncheckedIOException(e);
        }
        downloader.pending.poll();
        return record;
    }

    public static List<CacheFileModel> fetchAll(MediaCacheDownloader downloader, NetworkClient client) {
        List<CacheFileModel> records = new ArrayList<>();
        // A failure ends the loop with an exception, and the records fetched so far are not
        // returned, although their requests are already off the queue.
        while (!downloader.pending.isEmpty()) {
            records.add(fetch(downloader, client));
        }
        return records;
    }
}
