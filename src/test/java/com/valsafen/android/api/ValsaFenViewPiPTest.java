/*
 * Robolectric tests that drive a playing ValsaFenView into and out of picture-in-picture for every
 * PiPType, and into and out of full screen. Each scenario checks where the player container is
 * attached and whether the activity reports PiP mode. It also checks that host pause and resume
 * leave playback running while the view is in one of these modes. The reflective tracker reset in
 * the @Before method has to run before any view is built.
 */
package com.valsafen.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.valsafen.android.api.pip.PiPConfiguration;
import com.valsafen.android.api.pip.PiPManager;
import com.valsafen.android.api.pip.PiPType;
import com.valsafen.android.internal.activity.ActivityTracker;
import com.valsafen.android.internal.fullscreen.FullScreenManager;
import com.valsafen.android.internal.fullscreen.FullScreenSharedContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import resources.R;

@RunWith(RobolectricTestRunner.class)
public class ValsaFenViewPiPTest {
    /**
     * Set by playingView and read by the assertions, so it always refers to the most recent
     * activity.
     */
    private Activity activity;

    @Before
    public void trackThisApplication() throws Exception {
        // The tracker is process-wide; each Robolectric test has a new Application.
        Field singleton = ActivityTracker.class.getDeclaredField("singleton");
        // The field is cleared before initialize so that the tracker starts again from this test's
        // Application.
        singleton.setAccessible(true);
        singleton.set(null, null);
        ActivityTracker.initialize(RuntimeEnvironment.getApplication());
    }

    /**
     * setup() takes the new activity through create, start and resume. The view therefore starts
     * playing inside a resumed host, and every call replaces the activity field.
     */
    private ValsaFenView playingView(ValsaFenConfig config) {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ValsaFenView view = new ValsaFenView(activity, config);
        activity.setContentView(view);
        view.getPlayer().play();
        return view;
    }

    @Test
    public void eachPiPTypeEntersAndLeavesWithoutPausing() {
        // Each iteration builds a fresh activity and view, but the tracker reset above runs only
        // once for the whole loop.
        for (PiPType type : PiPType.values()) {
            ValsaFenView view = playingView(new ValsaFenConfig.Builder()
                    .pip(new PiPConfiguration.Builder().type(type).build()).build());
            ValsaFenViewTest.LifeCycleIntegration listener = new ValsaFenViewTest.LifeCycleIntegration();
            view.getPlayer().addIntegration(listener);
            // The container's parent shows where the player is currently drawn.
            View container = view.findViewById(R.id.theo_player_container);
            PiPManager pip = view.getPiPManager();

            pip.enterPiP();
            assertTrue(type.name(), pip.isInPiP());
            // Only ACTIVITY puts the host into system PiP mode, and only DIALOG moves the
            // container out of the view; any other type does neither.
            assertEquals(type == PiPType.ACTIVITY, activity.isInPictureInPictureMode());
            assertEquals(type == PiPType.DIALOG, container.getParent() != view);
            // In PiP, host pause and resume neither pause playback nor reach lifecycle listeners,
            // so both counters stay at 0.
            view.onPause();
            view.onResume();
            assertFalse(view.getPlayer().isPaused());
            assertEquals(0, listener.pauses + listener.resumes);

            pip.exitPiP();
            assertFalse(pip.isInPiP());
            assertFalse(activity.isInPictureInPictureMode());
            // Leaving PiP puts the container back directly under the view.
            assertSame(view, container.getParent());

            if (type == PiPType.DIALOG) {
                pip.enterPiP();
                // Cancelling the dialog stands in for the user dismissing it. Idling the main
                // looper delivers the queued cancel handling before the checks run.
                ShadowDialog.getLatestDialog().cancel();
                shadowOf(getMainLooper()).idle();
                assertFalse(pip.isInPiP());
                // The container returns as the view's first child.
                assertSame(container, view.getChildAt(0));
                view.onPause();
                // Out of PiP, a host pause pauses playback again.
                assertTrue(view.getPlayer().isPaused());
            }

            // Destroying the view while it is in PiP also ends PiP.
            pip.enterPiP();
            view.onDestroy();
            assertFalse(type.name(), pip.isInPiP());
        }
    }

    /**
     * Full screen moves the container under the activity's android.R.id.content, and a host pause
     * there keeps playing. Destroying the view clears the shared full-screen controller and
     * detaches the container completely.
     */
    @Test
    public void fullScreenToggleKeepsPlayingAndDestroyLeavesIt() {
        ValsaFenView view = playingView(new ValsaFenConfig.Builder().build());
        View container = view.findViewById(R.id.theo_player_container);
        FullScreenManager fullScreen = view.getFullscreenManager();

        fullScreen.requestFullScreen(true);
        view.onPause();
        assertFalse(view.getPlayer().isPaused());
        assertSame(activity.findViewById(android.R.id.content), container.getParent());
        assertNotSame(view, container.getParent());
        // Pending main-thread work is run before the in-progress flag is checked.
        shadowOf(getMainLooper()).idle();
        assertFalse(fullScreen.isFullScreenToggleInProgress());

        view.onDestroy();
        assertNull(FullScreenSharedContext.fullScreenSharedContext().getFullScreenController());
        assertNull(container.getParent());
    }
}
