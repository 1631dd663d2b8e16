/*
 * Read-only progress snapshot measured both in bytes and in seconds of media, plus the cached time
 * ranges.
 */
package com.valsafen.android.api.cache;

import com.valsafen.android.api.timerange.TimeRanges;

/**
 * How far a caching task has got.
 */
public interface CachingTaskProgress {
    long getBytes();

    long getBytesCached();

    TimeRanges getCached();

    double getDuration();

    double getPercentageCached();

    double getSecondsCached();
}
