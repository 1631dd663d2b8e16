/*
 * Moves the player container between the controller's view and the Activity content root,
 * recording the state here and in FullScreenSharedContext. toggleInProgress stays true from the
 * move until the next main-thread message runs, so a pause caused by reparenting can be told
 * apart. Calls touch views, so they belong on the main thread.
 */
package com.valsafen.android.internal.fullscreen;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.valsafen.android.internal.ValsaFenViewController;
import com.valsafen.android.internal.ValsaFenViewSharedContext;
import com.valsafen.android.internal.activity.ActivityTracker;

/**
 * Fullscreen moves the player container into the content root of the last resumed Activity;
 * leaving it moves the container back into its view.
 */
public class FullScreenManager {
    private final ValsaFenViewController controller;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean fullScreen;
    private boolean toggleInProgress;

    public FullScreenManager(ValsaFenViewController controller) {
        this.controller = controller;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isFullScreenToggleInProgress() {
        return toggleInProgress;
    }

    public void requestFullScreen(boolean fullScreen) {
        View container = ValsaFenViewSharedContext.valsafenViewSharedContext().getPlayerContainerForId(controller.getTHEOid());
        // A repeated request, or one made before the container exists, does nothing and leaves
        // toggleInProgress as it was.
        if (fullScreen == this.fullScreen || container == null) {
            return;
        }
        ViewGroup target = controller.getView();
        if (fullScreen) {
            Activity activity = ActivityTracker.getInstance().getLastResumedActivity();
            // Without a resumed Activity the request is dropped and the player stays in its view.
            if (activity == null) {
                return;
            }
            target = activity.findViewById(android.R.id.content);
        }
        // Set before the move so any pause it triggers sees it; the container must leave its
        // parent first, as a view has only one, and index -1 appends it above the Activity's
        // content.
        toggleInProgress = true;
        ((ViewGroup) container.getParent()).removeView(container);
        // The container was the view's first child, under anything the app added.
        target.addView(container, fullScreen ? -1 : 0);
        this.fullScreen = fullScreen;
        // Leaving clears the shared record whatever it holds; entering replaces it.
        FullScreenSharedContext.fullScreenSharedContext().setFullScreenController(fullScreen ? controller : null);
        // A host pause caused by the move arrives before the main thread gets to this.
        handler.post(() -> toggleInProgress = false);
    }
}
