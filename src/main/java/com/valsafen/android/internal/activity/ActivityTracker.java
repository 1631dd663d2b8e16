/*
 * Keeps one shared tracker, built by initialize from a Context, that returns the last resumed
 * Activity through a LastResumedActivityHolder made from that Context. getInstance returns null
 * until initialize succeeds.
 */
package com.valsafen.android.internal.activity;

import android.app.Activity;
import android.content.Context;

public final class ActivityTracker {
    private final LastResumedActivityHolder lastResumedActivityHolder;

    private static ActivityTracker singleton;
    public static ActivityTracker getInstance() {
        return singleton;
    }

    public static void initialize(Context context) {
        // A null context, or any call after the first success, leaves the current instance as it
        // is.
        if(singleton==null && context!=null) {
            singleton = new ActivityTracker(context);
        }
    }

    public ActivityTracker(Context context) {
        lastResumedActivityHolder = new LastResumedActivityHolder(context);
    }

    public Activity getLastResumedActivity() {
        return lastResumedActivityHolder.getActivity();
    }

}
