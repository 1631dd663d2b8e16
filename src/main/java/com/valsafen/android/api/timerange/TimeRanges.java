/*
 * Read-only, indexed view of ranges, each read as a start and an end.
 */
package com.valsafen.android.api.timerange;

/**
 * A list of time ranges in seconds.
 */
public interface TimeRanges {
    int length();

    double getStart(int index);

    double getEnd(int index);
}
