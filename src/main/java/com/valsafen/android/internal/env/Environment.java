package com.valsafen.android.internal.env;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Lifecycling;

import com.valsafen.android.internal.activity.ActivityTracker;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import app.lifecycle.AppForegroundObserver;

/**
 * Process-wide services, made once: the ActivityTracker and an AppForegroundObserver on the
 * process lifecycle.
 */
public final class Environment {
    private static Environment instance;
    private final AppForegroundObserver appForegroundObserver = new AppForegroundObserver();

    public static synchronized Environment createInstance(Application application) {
        if (instance == null) {
            instance = new Environment(application);
        }
        return instance;
    }

    public static synchronized Environment getInstance() {
        return instance;
    }

    private Environment(Application application) {
        ActivityTracker.initialize(application);
        ProcessLifecycle processLifecycle = new ProcessLifecycle();
        application.registerActivityLifecycleCallbacks(processLifecycle);
        processLifecycle.addObserver(appForegroundObserver);
    }

    public AppForegroundObserver getAppForegroundObserver() {
        return appForegroundObserver;
    }

    /**
     * The lifecycle of the whole app, from its Activities: started while one is started, resumed
     * while one is resumed.
     */
    private static final class ProcessLifecycle extends Lifecycle
            implements LifecycleOwner, Application.ActivityLifecycleCallbacks {
        private final Map<LifecycleObserver, LifecycleEventObserver> observers = new LinkedHashMap<>();
        private State state = State.CREATED;
        private int started;
        private int resumed;

        @Override
        public void addObserver(LifecycleObserver observer) {
            observers.put(observer, Lifecycling.lifecycleEventObserver(observer));
        }

        @Override
        public void removeObserver(LifecycleObserver observer) {
            observers.remove(observer);
        }

        @Override
        public State getCurrentState() {
            return state;
        }

        @Override
        public Lifecycle getLifecycle() {
            return this;
        }

        private void dispatch(Event event) {
            state = event.getTargetState();
            for (LifecycleEventObserver observer : new ArrayList<>(observers.values())) {
                observer.onStateChanged(this, event);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (started++ == 0) {
                dispatch(Event.ON_START);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (resumed++ == 0) {
                dispatch(Event.ON_RESUME);
            }
        }

        // Activities started before this was registered are not counted, so counts stay at 0.
        @Override
        public void onActivityPaused(Activity activity) {
            if (resumed > 0 && --resumed == 0) {
                dispatch(Event.ON_PAUSE);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (started > 0 && --started == 0) {
                dispatch(Event.ON_STOP);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
