/*
 * Receives the host's pause and resume calls from LifeCycleManager.
 */
package com.valsafen.android.internal.util.lifecycle;

public interface LifeCycleListener {
    void onPause();

    void onResume();
}
