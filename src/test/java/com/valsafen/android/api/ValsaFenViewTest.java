/*
 * Robolectric test of ValsaFenView's basic embedding and lifecycle. It checks the nested layer
 * containers and the shared-context registration. It then checks that host pause pauses playback
 * unless background playback is allowed, and that destroying the view unregisters it and stops
 * lifecycle forwarding. LifeCycleIntegration is package-visible so the PiP tests can reuse its
 * counters.
 */
package com.valsafen.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.valsafen.android.internal.ValsaFenViewSharedContext;
import com.valsafen.android.internal.util.lifecycle.LifeCycleListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import resources.R;

@RunWith(RobolectricTestRunner.class)
public class ValsaFenViewTest {

    /** Counts the host pauses and resumes that reach the player's lifecycle listeners. */
    static class LifeCycleIntegration implements Integration, LifeCycleListener {
        /**
         * Read directly by tests in this package after driving the host.
         */
        int pauses;
        int resumes;

        @Override
        public IntegrationType getType() {
            // The type matters only so that addIntegration accepts the object; the counters do the
            // work.
            return IntegrationType.ANALYTICS;
        }

        @Override
        public void onPause() {
            pauses++;
        }

        @Override
        public void onResume() {
            resumes++;
        }
    }

    @Test
    public void embedsLayersAndAppliesHostLifecycle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ValsaFenView view = new ValsaFenView(activity, new ValsaFenConfig.Builder().build());
        activity.setContentView(view);
        LifeCycleIntegration listener = new LifeCycleIntegration();
        view.getPlayer().addIntegration(listener);

        View container = view.findViewById(R.id.theo_player_container);
        // Every layer container sits inside the player container.
        for (int id : new int[]{R.id.theo_content_player_container, R.id.theo_cast_container,
                R.id.theo_ads_container, R.id.theo_theoads_container, R.id.theo_ui_container}) {
            assertNotNull(container.findViewById(id));
        }
        // Constructing the view registers both the view and its container in the process-wide
        // shared maps.
        ValsaFenViewSharedContext shared = ValsaFenViewSharedContext.valsafenViewSharedContext();
        assertTrue(shared.getTpvMap().containsValue(view));
        assertTrue(shared.getPlayerContainerMap().containsValue(container));

        view.getPlayer().play();
        view.onPause();
        // With default settings, a host pause pauses playback.
        assertTrue(view.getPlayer().isPaused());
        view.getSettings().setAllowBackgroundPlayback(true);
        view.getPlayer().play();
        view.onPause();
        // Once background playback is allowed, the pause still happens but playback continues.
        // Both pauses reach the listener, so pauses is 2 and resumes is 1.
        assertFalse(view.getPlayer().isPaused());
        view.onResume();
        assertEquals(2, listener.pauses);
        assertEquals(1, listener.resumes);

        view.onDestroy();
        // A second onDestroy is tolerated.
        view.onDestroy();
        // Destroy removes every child and the map entry.
        assertEquals(0, view.getChildCount());
        assertFalse(shared.getTpvMap().containsValue(view));
        // After destroy, onResume no longer reaches listeners, so resumes stays at 1.
        view.onResume();
        assertEquals(1, listener.resumes);
    }
}
