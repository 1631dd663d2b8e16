/*
 * Tracks the most recently resumed Activity through the application's lifecycle callbacks,
 * registering itself on construction. A resume replaces the held reference, and destruction of
 * that same Activity clears it; pause and stop leave it in place.
 */
package com.valsafen.android.internal.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Holds the last resumed Activity of the application weakly, until it is destroyed.
 */
public final class LastResumedActivityHolder implements Application.ActivityLifecycleCallbacks {
    /**
     * A weak reference lets the Activity be collected, so getActivity can return null even without
     * a destroy callback.
     */
    private WeakReference<Activity> activity = new WeakReference<>(null);

    public LastResumedActivityHolder(Context context) {
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
    }

    public Activity getActivity() {
        return activity.get();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Compared by identity. If A and then B are resumed, destroying A keeps B held.
        if (this.activity.get() == activity) {
            this.activity = new WeakReference<>(null);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
