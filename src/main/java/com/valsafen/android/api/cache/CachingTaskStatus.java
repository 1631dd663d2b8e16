/*
 * Lifecycle of a caching task, from idle through loading to done.
 */
package com.valsafen.android.api.cache;

/**
 * The state of a caching task.
 */
public enum CachingTaskStatus {
    IDLE,
    LOADING,
    DONE
}
