/*
 * Immutable holder of a failed caching task's message, fixed at construction.
 */
package com.valsafen.android.api.cache;

/**
 * The error a caching task failed with.
 */
public class CachingTaskError {
    private final String message;

    public CachingTaskError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
