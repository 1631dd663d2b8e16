/*
 * Keeps the latest device orientation in a volatile static any thread may read, fed by one
 * listener made on the first call that nothing here disables.
 */
package com.valsafen.android.internal.fullscreen;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * One orientation listener for all views, following the device orientation in degrees.
 */
public final class FullScreenOrientation {
    private static OrientationEventListener sharedListener;
    private static volatile int orientation = OrientationEventListener.ORIENTATION_UNKNOWN;

    private FullScreenOrientation() {
    }

    public static synchronized void createSharedOrientationListener(Context context) {
        // Later calls keep the first listener, whatever context they pass.
        if (sharedListener != null) {
            return;
        }
        sharedListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int degrees) {
                orientation = degrees;
            }
        };
        // A device that cannot detect orientation leaves the listener off, and getOrientation
        // keeps giving ORIENTATION_UNKNOWN.
        if (sharedListener.canDetectOrientation()) {
            sharedListener.enable();
        }
    }

    /**
     * @return the last device orientation in degrees, or ORIENTATION_UNKNOWN.
     */
    public static int getOrientation() {
        return orientation;
    }
}
