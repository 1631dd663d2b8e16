/*
 * Time ranges held as two parallel arrays of starts and ends, read by index.
 */
package com.valsafen.android.internal.timerange;

import com.valsafen.android.api.timerange.TimeRanges;

public final class TimeRangeList implements TimeRanges {
    /**
     * One shared empty instance, returned by every call to empty().
     */
    private static final TimeRangeList EMPTY = new TimeRangeList(new double[0], new double[0]);

    private final double[] starts;
    private final double[] ends;

    /**
     * Keeps the arrays themselves, so later writes to them show through; length comes from starts,
     * so ends must be at least as long.
     */
    public TimeRangeList(double[] starts, double[] ends) {
        this.starts = starts;
        this.ends = ends;
    }

    public static TimeRangeList empty() {
        return EMPTY;
    }

    @Override
    public int length() {
        return starts.length;
    }

    @Override
    public double getStart(int index) {
        return starts[index];
    }

    @Override
    public double getEnd(int index) {
        return ends[index];
    }
}
