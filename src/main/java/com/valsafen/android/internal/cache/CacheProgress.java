/*
 * Holds the progress of a caching task as plain mutable fields behind the CachingTaskProgress
 * getters. Each setter stores its value, and each getter returns it unchanged. Nothing here
 * derives one figure from another, so the caller must keep percentage, seconds, bytes and duration
 * consistent. Status starts as IDLE, the numbers start at 0, and the cached ranges start as an
 * empty list.
 */
package com.valsafen.android.internal.cache;

import com.valsafen.android.api.cache.CachingTaskProgress;
import com.valsafen.android.api.cache.CachingTaskStatus;
import com.valsafen.android.api.timerange.TimeRanges;
import com.valsafen.android.internal.timerange.TimeRangeList;

public class CacheProgress implements CachingTaskProgress {

    private CachingTaskStatus status = CachingTaskStatus.IDLE;
    private double duration = 0;
    private long bytes = 0;
    private long bytesCached = 0;
    /**
     * The list starts empty, so getCached has a list to return before setCached is first called.
     */
    private TimeRangeList cached = TimeRangeList.empty();
    private double secondsCached = 0;
    /**
     * This value is stored as given. Nothing here computes it from secondsCached and duration or
     * checks its range.
     */
    private double percentageCached = 0;

    @Override
    public long getBytes() {
        return bytes;
    }

    @Override
    public long getBytesCached() {
        return bytesCached;
    }

    @Override
    public TimeRanges getCached() {
        return cached;
    }

    @Override
    public double getDuration() {
        return duration;
    }

    @Override
    public double getPercentageCached() {
        return percentageCached;
    }

    @Override
    public double getSecondsCached() {
        return secondsCached;
    }

    public CachingTaskStatus getStatus() {
        return status;
    }

    public void setBytes(long bytes) {
        this.bytes = bytes;
    }

    public void setBytesCached(long bytesCached) {
        this.bytesCached = bytesCached;
    }

    public void setCached(TimeRangeList cached) {
        this.cached = cached;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public void setPercentageCached(double percentageCached) {
        this.percentageCached = percentageCached;
    }

    public void setSecondsCached(double secondsCached) {
        this.secondsCached = secondsCached;
    }

    public void setStatus(CachingTaskStatus status) {
        this.status = status;
    }

}
