/*
 * Process-wide singleton: the first createInstance call initializes ActivityTracker and registers
 * the foreground observer with the process lifecycle, and every call returns that one instance.
 */
package com.valsafen.android.internal.env;

import android.app.Application;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.valsafen.android.internal.activity.ActivityTracker;

import app.lifecycle.AppForegroundObserver;

/**
 * Process-wide services, made once: the ActivityTracker and an AppForegroundObserver on the
 * process lifecycle.
 */
public final class Environment {
    private static Environment instance;
    private final AppForegroundObserver appForegroundObserver = new AppForegroundObserver();

    /**
     * Synchronized so two first calls cannot both construct; later calls ignore their application
     * argument.
     */
    public static synchronized Environment createInstance(Application application) {
        if (instance == null) {
            instance = new Environment(application);
        }
        return instance;
    }

    private Environment(Application application) {
        ActivityTracker.initialize(application);
        // Lifecycle observers must be added on the main thread, so the first createInstance call
        // has to run there.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(appForegroundObserver);
    }

    public AppForegroundObserver getAppForegroundObserver() {
        return appForegroundObserver;
    }
}
