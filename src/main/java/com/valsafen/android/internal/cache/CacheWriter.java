/*
 * Identifies a cache writer by its id and tests whether cache entries, downloads and requests
 * carry that id in their writer field. A nested Events type forwards progress and errors to a
 * SourceCacher listener.
 */
package com.valsafen.android.internal.cache;

import com.valsafen.android.api.cache.CachingTaskError;
import com.valsafen.android.internal.cache.model.CacheDownloadModel;
import com.valsafen.android.internal.cache.model.CacheEntryModel;
import com.valsafen.android.internal.cache.model.CacheRequestModel;

/**
 * Writes records into the cache under its id; a record belongs to the writer whose id it holds.
 */
public final class CacheWriter {
    public final String id;

    public CacheWriter(String id) {
        this.id = id;
    }

    public static boolean matches(CacheWriter writer, CacheEntryModel entry) {
        // Equality is tested from the writer's side. A writer with id "a" matches a record whose
        // writer is "a", a record with a null writer never matches, and a null writer id throws
        // NullPointerException.
        return writer.id.equals(entry.writer);
    }

    public static boolean matches(CacheWriter writer, CacheDownloadModel download) {
        return writer.id.equals(download.writer);
    }

    public static boolean matches(CacheWriter writer, CacheRequestModel request) {
        return writer.id.equals(request.writer);
    }

    /**
     * Passes a writer's progress and errors on to a caching listener.
     */
    public static final class Events {
        private final SourceCacher.EventsListener listener;

        private Events(SourceCacher.EventsListener listener) {
            this.listener = listener;
        }

        /**
         * The listener is stored unchecked; both forwarding methods call it directly.
         */
        public static Events create(SourceCacher.EventsListener listener) {
            return new Events(listener);
        }

        public void onProgress() {
            listener.onProgress();
        }

        public void onError(CachingTaskError error) {
            listener.onError(error);
        }
    }
}
