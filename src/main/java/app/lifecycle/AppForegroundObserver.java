/*
 * Tracks app lifecycle through androidx lifecycle callbacks, keeps the latest state as an int code
 * in appState and logs each change. Start and stop events are passed to every registered
 * AppStateListener. Resume and pause only log and set the code, because their loops over listeners
 * have empty bodies.
 */
package app.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import appevents.AppStateListener;
import appstate.AppStateMonitor;
import dispatch.Dispatcher;
import logging.Logger;

import java.util.concurrent.CopyOnWriteArrayList;

public final class AppForegroundObserver extends AppStateMonitor implements LifecycleObserver {
    /**
     * State codes as set below: 5 before any event, 1 on start, 2 on resume, 3 on pause, 4 on
     * stop.
     */
    public int appState = 5;
    /**
     * Copy-on-write iteration walks a snapshot, so listeners may be added or removed while a
     * notification loop runs.
     */
    public final CopyOnWriteArrayList<AppStateListener> listeners = new CopyOnWriteArrayList<>();
    public final Dispatcher dispatcher = new Dispatcher(1);

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private final void onAppForegrounded() {
        Logger.log("a", "Notifying app is in FOREGROUND");
        appState = 1;
        for (AppStateListener listener : listeners) {
            listener.onForeground();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private final void onAppBackgrounded() {
        Logger.log("a", "Notifying app is in BACKGROUND");
        appState = 4;
        for (AppStateListener listener : listeners) {
            listener.onBackground();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private final void onResume() {
        Logger.log("a", "Notifying app is in RESUMED");
        appState = 2;
        for (AppStateListener listener : listeners) {
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private final void onPause() {
        Logger.log("a", "Notifying app is in PAUSED");
        appState = 3;
        for (AppStateListener listener : listeners) {
        }
    }
}
