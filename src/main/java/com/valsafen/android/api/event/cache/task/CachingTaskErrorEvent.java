package com.valsafen.android.api.event.cache.task;

import com.valsafen.android.api.cache.CachingTaskError;
import com.valsafen.android.api.event.Event;

/**
 * Event for a failed caching task. It carries the error that occurred.
 */
public interface CachingTaskErrorEvent extends Event {
    /**
     * The error that occurred.
     * @return {@link #getError()} the error which occurred on the caching task.
     */
    CachingTaskError getError();
}
