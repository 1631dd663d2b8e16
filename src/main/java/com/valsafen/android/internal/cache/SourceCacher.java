/*
 * Defines what a component that caches one source must offer. init receives options, the source
 * description and the caching parameters. start and pause drive the task, removeFiles and
 * removeAll delete cached data, and renew takes a new DRM configuration. Callers read progress
 * through the getters, while changes in state, errors, progress and offline licenses go to the
 * registered EventsListener.
 */
package com.valsafen.android.internal.cache;

import com.valsafen.android.api.cache.CachingParameters;
import com.valsafen.android.api.cache.CachingTaskError;
import com.valsafen.android.api.cache.CachingTaskStatus;
import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.api.source.drm.DRMConfiguration;
import com.valsafen.android.api.timerange.TimeRanges;

import java.util.List;
import java.util.UUID;

public interface SourceCacher {

    interface EventsListener {

        void onStateChange(CachingTaskStatus status);

        void onError(CachingTaskError error);

        void onProgress();

        void onOfflineLicenseEvent(List<UUID> schemeUUIDs, CachingTaskError error, boolean execCallback);

        void onStartOfflineLicenseCreation();

        void onFinishOfflineLicenseCreation();
    }

    double getBytes();

    double getBytesCached();
    TimeRanges getCached();

    double getDuration();

    double getPercentageCached();

    double getSecondsCached();

    void init(String options, SourceDescription sourceDescription, CachingParameters params);

    void pause();

    void removeAll();

    void removeFiles();

    void renew(DRMConfiguration drmConfiguration);

    void setEventsListener(EventsListener eventsListener);

    void start();
}
