/*
 * A non-instantiable holder whose nested Events forwards caching state changes to a SourceCacher
 * listener.
 */
package com.valsafen.android.internal.cache;

import com.valsafen.android.api.cache.CachingTaskStatus;

/**
 * The state side of caching.
 */
public final class CacheState {
    private CacheState() {
    }

    /**
     * Passes state changes on to a caching listener.
     */
    public static final class Events {
        private final SourceCacher.EventsListener listener;

        private Events(SourceCacher.EventsListener listener) {
            this.listener = listener;
        }

        /**
         * Instances come only from this factory. The listener is kept without a null check, so a
         * null listener fails at the first onStateChange.
         */
        public static Events create(SourceCacher.EventsListener listener) {
            return new Events(listener);
        }

        public void onStateChange(CachingTaskStatus status) {
            listener.onStateChange(status);
        }
    }
}
