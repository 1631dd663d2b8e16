/*
 * Robolectric tests for default caching values. A track selection built with no track lists
 * reports empty arrays and logs warnings. A fresh CacheProgress starts idle with zero counts and
 * an empty cached range list until its setters are called.
 */
package com.valsafen.android.internal.cache;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import com.valsafen.android.api.cache.CachingPreferredTrackSelection;
import com.valsafen.android.api.cache.CachingTaskStatus;
import com.valsafen.android.internal.timerange.TimeRangeList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CachingSelectionAndProgressTest {
    @Test
    public void unsetTrackListsBecomeEmptyWithWarnings() {
        CachingPreferredTrackSelection selection = new CachingPreferredTrackSelection.Builder().build();
        assertEquals(0, selection.getAudioTrackSelection().length);
        assertEquals(0, selection.getTextTrackSelection().length);
        // One log entry per unset list gives 2; only the first entry's level is checked.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("THEO_Cache");
        assertEquals(2, logs.size());
        assertEquals(Log.WARN, logs.get(0).type);
    }

    @Test
    public void progressIsIdleAndZeroUntilSet() {
        CacheProgress progress = new CacheProgress();
        assertEquals(CachingTaskStatus.IDLE, progress.getStatus());
        assertEquals(0, progress.getBytes() + progress.getBytesCached());
        // A delta of 0 demands an exact match.
        assertEquals(0, progress.getDuration() + progress.getSecondsCached() + progress.getPercentageCached(), 0);
        assertEquals(0, progress.getCached().length());

        progress.setStatus(CachingTaskStatus.LOADING);
        // One cached range from 0 to 4 seconds, so getEnd(0) reads 4.
        progress.setCached(new TimeRangeList(new double[]{0}, new double[]{4}));
        assertEquals(CachingTaskStatus.LOADING, progress.getStatus());
        assertEquals(4, progress.getCached().getEnd(0), 0);
    }
}
