/*
 * Exercises the cache record conditions and event adapters. The number passed to each condition
 * picks which record type and field it compares, and check() requires a hit on one record and a
 * miss on another. The adapter test checks that EventsListenerFunction turns one SourceCacher
 * listener into writer or state event sinks that forward calls in order.
 */
package com.valsafen.android.internal.cache.model.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valsafen.android.api.cache.CachingParameters;
import com.valsafen.android.api.cache.CachingTaskError;
import com.valsafen.android.api.cache.CachingTaskStatus;
import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.api.source.TypedSource;
import com.valsafen.android.internal.cache.CacheEntryCondition;
import com.valsafen.android.internal.cache.CacheState;
import com.valsafen.android.internal.cache.CacheWriter;
import com.valsafen.android.internal.cache.EventsListenerFunction;
import com.valsafen.android.internal.cache.SourceCacher;
import com.valsafen.android.internal.cache.model.*;
import com.valsafen.android.internal.util.Condition;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CacheConditionsTest {
    /**
     * Each condition must accept hit and reject miss.
     */
    private static void check(Condition condition, Object hit, Object miss) {
        assertTrue(condition.check(hit));
        assertFalse(condition.check(miss));
    }

    @Test
    public void eachKindSelectsItsRecords() {
        // The two requests differ in key, item, writer and fifth argument (7 or 8), and in a
        // range: 0 to 4 for a, 4 to 8 for b.
        CacheRequestModel a = new CacheRequestModel("a", "item1", "w1", null, 7, 0, 4);
        CacheRequestModel b = new CacheRequestModel("b", "item2", "w2", null, 8, 4, 8);
        SourceDescription source = new SourceDescription.Builder(new TypedSource.Builder("s").build()).build();
        CachingParameters params = new CachingParameters();
        CacheItemModel item = new CacheItemModel("i1", source, params);
        CacheItemModel other = new CacheItemModel("i2", null, new CachingParameters());
        CacheEntryModel video = new CacheEntryModel("video", "w1"), audio = new CacheEntryModel("audio", "w2");
        CacheDownloadModel done = new CacheDownloadModel("done", "w1"), failed = new CacheDownloadModel("failed", "w2");
        CacheLicenseModel l1 = new CacheLicenseModel("L1", new String[]{"k1", "k2"});
        CacheLicenseModel l2 = new CacheLicenseModel("L2", new String[]{"k3"});

        // Kind 0 compares item ids, 1 file keys, 2 download keys, and 3 and 4 entry keys.
        check(new CacheKeyCondition("i1", 0), item, other);
        check(new CacheKeyCondition("a", 1), new CacheFileModel("a", new File("a")), new CacheFileModel("b", new File("b")));
        check(new CacheKeyCondition("done", 2), done, failed);
        check(new CacheKeyCondition("video", 3), video, audio);
        // At kind 3, a null key accepts any entry.
        assertTrue(new CacheKeyCondition(null, 3).check(audio));
        check(new CacheKeyCondition("video", 4), video, audio);
        // Kind 5 matches when the key is one of the license's key ids: "k2" is in l1's array. Kind
        // 6 compares the license id.
        check(new CacheKeyCondition("k2", 5), l1, l2);
        check(new CacheKeyCondition("L1", 6), l1, l2);
        // Kind 7 accepts a request by either its item or its key. Kind 8 compares only the key,
        // and kind 9 only the item, so "a" at kind 9 misses even though it is a's key.
        check(new CacheKeyCondition("item1", 7), a, b);
        check(new CacheKeyCondition("a", 7), a, b);
        check(new CacheKeyCondition("a", 8), a, b);
        check(new CacheKeyCondition("item1", 9), a, b);
        assertFalse(new CacheKeyCondition("a", 9).check(a));

        // A record matches when its key is any one of the listed keys; "queued" matching nothing
        // doesn't matter.
        check(new CacheKeysCondition(new String[]{"queued", "done"}, 0), done, failed);
        check(new CacheKeysCondition(new String[]{"video"}, 1), video, audio);
        check(new CacheKeysCondition(new String[]{"a", "c"}, 2), a, b);

        check(new CacheParamsCondition(params, 0), item, other);
        check(new CacheParamsCondition(source, 1), item, other);
        // Range kind 2: [1,3] selects a, which spans 0 to 4. [4,5] selects b, which spans 4 to 8,
        // and not a, even though a ends at 4.
        check(new CacheParamsCondition(new double[]{1, 3}, 2), a, b);
        check(new CacheParamsCondition(new double[]{4, 5}, 2), b, a);

        // A writer condition matches entries, downloads or requests, depending on kind 0, 1 or 2,
        // whose writer is "w1".
        CacheWriter writer = new CacheWriter("w1");
        check(new CacheEntryCondition(writer, 0), video, audio);
        check(new CacheEntryCondition(writer, 1), done, failed);
        check(new CacheEntryCondition(writer, 2), a, b);

        // Matches a through its fifth argument, 7, and misses b, whose fifth argument is 8.
        check(new AudioSessionIdHandler(7), a, b);
    }

    @Test
    public void adaptersPassEventsToTheListener() {
        List<Object> got = new ArrayList<>();
        // Only the first three callbacks are exercised, so the others do nothing.
        SourceCacher.EventsListener listener = new SourceCacher.EventsListener() {
            public void onStateChange(CachingTaskStatus status) { got.add(status); }
            public void onError(CachingTaskError error) { got.add(error); }
            public void onProgress() { got.add("progress"); }
            public void onOfflineLicenseEvent(List<UUID> ids, CachingTaskError error, boolean execCallback) { }
            public void onStartOfflineLicenseCreation() { }
            public void onFinishOfflineLicenseCreation() { }
        };
        // Adapter kind 0 yields writer events and kind 1 yields state events, both forwarding to
        // the same listener.
        CacheWriter.Events writerEvents = (CacheWriter.Events) new EventsListenerFunction(0).invoke(listener);
        CacheState.Events stateEvents = (CacheState.Events) new EventsListenerFunction(1).invoke(listener);
        CachingTaskError error = new CachingTaskError("failed");
        writerEvents.onProgress();
        writerEvents.onError(error);
        stateEvents.onStateChange(CachingTaskStatus.LOADING);
        // Events arrive in call order, whichever adapter sent them.
        assertEquals(List.of("progress", error, CachingTaskStatus.LOADING), got);
    }
}
