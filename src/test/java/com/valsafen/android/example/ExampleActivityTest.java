/*
 * Robolectric test that starts ExampleActivity with a data URI and checks three things: the view
 * is laid out, the URI became the player source, and a host pause reaches the player.
 */
package com.valsafen.android.example;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.valsafen.android.api.player.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ExampleActivityTest {
    @Test
    public void startsLaysOutAndPausesWithTheHost() {
        // Only the presence of a data URI matters here; onCreate turns it into the source, and the
        // test never loads it.
        Intent intent = new Intent().setData(Uri.parse("file:///example/missing.mp4"));
        ActivityController<ExampleActivity> controller =
                Robolectric.buildActivity(ExampleActivity.class, intent).setup();
        ExampleActivity activity = controller.get();

        // setup() runs through resume, so layout has already happened.
        assertTrue(activity.getValsaFenView().isLaidOut());
        Player player = activity.getValsaFenView().getPlayer();
        assertNotNull(player.getSource());
        player.play();
        assertFalse(player.isPaused());

        controller.pause();
        // controller.pause calls Activity.onPause, which forwards to the view, and the default
        // settings pause playback.
        assertTrue(player.isPaused());
        // Stopping and destroying runs the view's onDestroy as well.
        controller.stop().destroy();
    }
}
