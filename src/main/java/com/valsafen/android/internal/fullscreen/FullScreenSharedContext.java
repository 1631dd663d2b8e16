/*
 * One process-wide, unsynchronized record of the controller in fullscreen; only code in this
 * package can set it, while anything may read it or call onDestroy.
 */
package com.valsafen.android.internal.fullscreen;

import com.valsafen.android.internal.ValsaFenViewController;

/**
 * Knows which controller, if any, is in fullscreen.
 */
public class FullScreenSharedContext {
    private static final FullScreenSharedContext singleton = new FullScreenSharedContext();

    private ValsaFenViewController fullScreenController;

    public static FullScreenSharedContext fullScreenSharedContext() {
        return singleton;
    }

    public ValsaFenViewController getFullScreenController() {
        return fullScreenController;
    }

    void setFullScreenController(ValsaFenViewController controller) {
        this.fullScreenController = controller;
    }

    /**
     * A controller destroyed in fullscreen leaves it first.
     */
    public void onDestroy(ValsaFenViewController controller) {
        // Compared by identity; requestFullScreen(false) then clears the record through
        // setFullScreenController(null).
        if (controller == fullScreenController) {
            controller.getFullscreenManager().requestFullScreen(false);
        }
    }
}
