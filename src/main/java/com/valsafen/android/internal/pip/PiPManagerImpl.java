/*
 * Moves the player into and out of picture-in-picture in one of three ways, chosen by the
 * configuration's type. The first is the system PiP window of the last resumed Activity, the
 * second a Dialog that takes over the player container, and the third only a flag for PiP that the
 * app draws itself. enterPiP records the way it used in pipActivity, pipDialog or inCustomPiP.
 * exitPiP undoes whichever of these is set and clears it, and isInPiP reads the same three fields.
 * The class needs API 26, where PictureInPictureParams exists.
 */
package com.valsafen.android.internal.pip;

import android.app.Activity;
import android.app.Dialog;
import android.app.PictureInPictureParams;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.RequiresApi;

import com.valsafen.android.api.pip.PiPConfiguration;
import com.valsafen.android.api.pip.PiPManager;
import com.valsafen.android.internal.ValsaFenViewController;
import com.valsafen.android.internal.ValsaFenViewSharedContext;
import com.valsafen.android.internal.activity.ActivityTracker;
import com.valsafen.android.internal.player.InternalPlayer;

@RequiresApi(Build.VERSION_CODES.O)
public class PiPManagerImpl implements PiPManager {
    private final ValsaFenViewController controller;
    private final PiPConfiguration configuration;
    private Activity pipActivity;
    private Dialog pipDialog;
    private boolean inCustomPiP;

    public PiPManagerImpl(InternalPlayer player, ValsaFenViewController controller, PiPConfiguration configuration) {
        this.controller = controller;
        this.configuration = configuration;
    }

    @Override
    public void enterPiP() {
        // A second call while in PiP does nothing, so a dialog is never stacked on another and the
        // container is never detached twice.
        if (isInPiP()) {
            return;
        }
        switch (configuration.getType()) {
            case ACTIVITY:
                Activity activity = ActivityTracker.getInstance().getLastResumedActivity();
                // enterPictureInPictureMode returns false when the system refuses. pipActivity
                // then stays null, so isInPiP stays false.
                if (activity != null && activity.enterPictureInPictureMode(new PictureInPictureParams.Builder().build())) {
                    pipActivity = activity;
                }
                break;
            case DIALOG:
                View container = ValsaFenViewSharedContext.valsafenViewSharedContext().getPlayerContainerForId(controller.getTHEOid());
                ((ViewGroup) container.getParent()).removeView(container);
                pipDialog = new Dialog(controller.getView().getContext());
                pipDialog.setContentView(container);
                // A dialog the user closes (back key, touch outside) leaves PiP like exitPiP.
                pipDialog.setOnCancelListener(dialog -> exitPiP());
                pipDialog.show();
                break;
            case CUSTOM:
                // The app shows the player its own way; only the state is kept.
                inCustomPiP = true;
                break;
        }
    }

    @Override
    public void exitPiP() {
        if (pipActivity != null) {
            // Android has no call to expand a PiP Activity; moving its task back closes the window.
            if (pipActivity.isInPictureInPictureMode()) {
                pipActivity.moveTaskToBack(true);
            }
            pipActivity = null;
        }
        if (pipDialog != null) {
            // The container is looked up again by id rather than kept from enterPiP.
            View container = ValsaFenViewSharedContext.valsafenViewSharedContext().getPlayerContainerForId(controller.getTHEOid());
            // dismiss does not call the cancel listener, so this does not run exitPiP again.
            pipDialog.dismiss();
            ((ViewGroup) container.getParent()).removeView(container);
            // Index 0 puts the container back at the bottom of the controller's view, under any
            // views added on top of it.
            controller.getView().addView(container, 0);
            pipDialog = null;
        }
        inCustomPiP = false;
    }

    /**
     * In ACTIVITY mode this follows the Activity, which the user may expand or close.
     */
    @Override
    public boolean isInPiP() {
        return (pipActivity != null && pipActivity.isInPictureInPictureMode()) || pipDialog != null || inCustomPiP;
    }
}
