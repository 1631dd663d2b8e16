/*
 * Listeners sit in a copy-on-write list, so a listener added or removed during onPause or onResume
 * affects only later calls, not the pass under way.
 */
package com.valsafen.android.internal.util.lifecycle;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the host's pause and resume on to its listeners, in the order they were added.
 */
public class LifeCycleManager {
    private final CopyOnWriteArrayList<LifeCycleListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(LifeCycleListener listener) {
        // A listener added twice is called twice; removeListener drops one occurrence.
        listeners.add(listener);
    }

    public void removeListener(LifeCycleListener listener) {
        listeners.remove(listener);
    }

    public void removeAllListeners() {
        listeners.clear();
    }

    public void onPause() {
        for (LifeCycleListener listener : listeners) {
            listener.onPause();
        }
    }

    public void onResume() {
        for (LifeCycleListener listener : listeners) {
            listener.onResume();
        }
    }
}
