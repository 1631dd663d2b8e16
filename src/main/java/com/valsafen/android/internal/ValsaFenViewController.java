/*
 * Assembles one player view: it builds a stack of full-size FrameLayouts, creates the player and
 * subtitle view inside them, attaches the stack to the given ValsaFenView and registers the
 * controller with ValsaFenViewSharedContext. Host lifecycle calls go through onPause, onResume and
 * onDestroy, which check the PiP and fullscreen managers before reaching the player and the
 * LifeCycleManager; after onDestroy all three return at once.
 */
package com.valsafen.android.internal;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valsafen.android.api.ValsaFenConfig;
import com.valsafen.android.api.ValsaFenSettings;
import com.valsafen.android.api.ValsaFenView;
import com.valsafen.android.api.ads.OmidFriendlyObstruction;
import com.valsafen.android.api.ads.OmidFriendlyObstructionPurpose;
import com.valsafen.android.api.cast.Cast;
import com.valsafen.android.api.pip.PiPManager;
import com.valsafen.android.api.player.Player;
import com.valsafen.android.internal.env.Environment;
import com.valsafen.android.internal.fullscreen.FullScreenManager;
import com.valsafen.android.internal.fullscreen.FullScreenOrientation;
import com.valsafen.android.internal.fullscreen.FullScreenSharedContext;
import com.valsafen.android.internal.pip.PiPManagerImpl;
import com.valsafen.android.internal.player.InternalPlayer;
import com.valsafen.android.internal.player.track.texttrack.SubtitleViewController;
import com.valsafen.android.internal.player.track.texttrack.TextTrackStyleImpl;
import com.valsafen.android.internal.subtitles.ui.SubtitleView;
import com.valsafen.android.internal.util.ConfigResolver;
import com.valsafen.android.internal.util.lifecycle.LifeCycleManager;

import resources.R;

/**
 * Builds the container views, player and subtitles for one ValsaFenView and passes lifecycle
 * calls on to them.
 */
public class ValsaFenViewController {
    /**
     * Counter shared by every controller in the process; each construction reads it into id and
     * increments it, so the first controller gets 0 and the second 1.
     */
    private static int viewCount;
    private final ValsaFenView valsafenView;
    private final ValsaFenSettings settings;
    private final InternalPlayer player;
    private final SubtitleViewController subtitleViewController;
    private final FullScreenManager fullScreenManager;
    private PiPManager pipManager;
    /**
     * Ids start at 0 and rise by one for each controller. They are never reused after destroy.
     * They key the maps in ValsaFenViewSharedContext.
     */
    private final int id = viewCount++;
    private final LifeCycleManager lifecycleManager;
    private boolean isDestroyed;

    public ValsaFenViewController(ValsaFenView valsafenView, Context context, AttributeSet attrs, ValsaFenConfig config) {
        // The application context must be an Application instance, otherwise this cast throws
        // ClassCastException before any view is built.
        Environment.createInstance((Application) context.getApplicationContext());

        this.valsafenView = valsafenView;

        // Create the player containers
        FrameLayout playerContainer = new FrameLayout(context);
        playerContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        playerContainer.setForegroundGravity(Gravity.CENTER);
        playerContainer.setBackgroundColor(Color.BLACK);
        // ValsaFenViewSharedContext.onConstructNewTPV looks up this container by this id.
        playerContainer.setId(R.id.theo_player_container);

        FrameLayout valsaFenContainer = createPlayerContainer(context, R.id.theo_content_player_container);
        FrameLayout theoCastContainer = createPlayerContainer(context, R.id.theo_cast_container);
        FrameLayout theoAds = createPlayerContainer(context, R.id.theo_ads_container);
        FrameLayout valsaFenThirdpartyAdsContainer = createPlayerContainer(context, R.id.theo_theoads_container);
        valsaFenThirdpartyAdsContainer.setVisibility(View.GONE);


        FrameLayout theoUIContainer = new FrameLayout(context);
        theoUIContainer.setForegroundGravity(Gravity.CENTER);
        theoUIContainer.setBackgroundColor(Color.TRANSPARENT);
        theoUIContainer.setId(R.id.theo_ui_container);

        // Create the player
        ValsaFenConfig resolvedConfig = ConfigResolver.getConfig(context, config, attrs);
        // The same LifeCycleManager goes to the player and receives the forwarded onPause and
        // onResume calls; its listeners are cleared in onDestroy.
        lifecycleManager = new LifeCycleManager();
        // The player receives both the content container and the cast container; the resolved
        // config, not the raw argument, is what the player and the PiP check use.
        player = new InternalPlayer(context, valsaFenContainer, resolvedConfig, lifecycleManager, theoCastContainer);

        SubtitleView subtitles = new SubtitleView(context);
        subtitles.setLayoutParams(new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        this.subtitleViewController = new SubtitleViewController(subtitles, player);
        // The text track style wraps the same SubtitleView that the SubtitleViewController drives,
        // so style changes made through the player act on the view added to the stack below.
        player.setTextTrackStyle(new TextTrackStyleImpl(subtitles));

        fullScreenManager = new FullScreenManager(this);
        settings = new DefaultValsaFenSettings();
        // Layers are stacked in the order they are added: first is lowest, last on top
        playerContainer.addView(valsaFenThirdpartyAdsContainer);
        playerContainer.addView(valsaFenContainer);
        playerContainer.addView(subtitles);
        playerContainer.addView(theoCastContainer);
        playerContainer.addView(theoAds);
        playerContainer.addView(theoUIContainer);

        // The container must be attached here, before onConstructNewTPV at the end, because that
        // lookup uses findViewById on valsafenView and would store null otherwise.
        valsafenView.addView(playerContainer);
        // The transparent UI layer is registered as a friendly obstruction for video controls, so
        // OMID ad measurement does not count it as covering the video.
        player.getAds().getOmid()
                .addDefaultObstruction(
                        new OmidFriendlyObstruction(
                                theoUIContainer, OmidFriendlyObstructionPurpose.VIDEO_CONTROLS,
                                context.getString(R.string.theo_omid_ui_overlay_reason)));

        // PiP support is created only on API 26 or newer and when the config has PiP settings;
        // otherwise pipManager stays null, which is why every lifecycle method null-checks
        // getPiPManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && resolvedConfig.getPip() != null) {
            pipManager = new PiPManagerImpl(player, this, resolvedConfig.getPip());
        }

        FullScreenOrientation.createSharedOrientationListener(context.getApplicationContext());
        ValsaFenViewSharedContext.valsafenViewSharedContext().onConstructNewTPV(this);
    }

    public static FrameLayout createPlayerContainer(Context context, int viewId) {
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frameLayout.setForegroundGravity(Gravity.CENTER);
        frameLayout.setBackgroundColor(Color.TRANSPARENT);
        frameLayout.setId(viewId);
        return frameLayout;
    }

    public Cast getCast() {
        return this.player.getCast();
    }

    public ValsaFenConfig getConfig() {
        return this.player.getConfig();
    }

    public FullScreenManager getFullscreenManager() {
        return this.fullScreenManager;
    }

    public PiPManager getPiPManager() {
        return this.pipManager;
    }

    public Player getPlayer() {
        return this.player;
    }

    public ValsaFenSettings getSettings() {
        return this.settings;
    }

    public int getTHEOid() {
        return this.id;
    }

    public ValsaFenView getView() {
        return this.valsafenView;
    }

    public boolean isDestroyed() {
        return isDestroyed;
    }

    /**
     * Repeated calls return at once. Order: leave PiP, drop this controller from the fullscreen
     * and view shared contexts, release subtitles and player, then detach the views and clear
     * lifecycle listeners.
     */
    public void onDestroy() {
        if (isDestroyed) {
            return;
        }
        isDestroyed = true;
        if (getPiPManager() != null && getPiPManager().isInPiP()) {
            getPiPManager().exitPiP();
        }

        FullScreenSharedContext.fullScreenSharedContext().onDestroy(this);
        ValsaFenViewSharedContext.valsafenViewSharedContext().onDestroyValsaFenView(this);
        subtitleViewController.destroy();
        player.destroy();
        valsafenView.removeAllViews();
        lifecycleManager.removeAllListeners();
    }

    public void onPause() {
        if (isDestroyed) {
            return;
        }
        // While in PiP the pause is ignored: playback continues and listeners are not notified.
        if (getPiPManager() != null && getPiPManager().isInPiP()) {
            return;
        }
        // During a fullscreen toggle the pause is skipped entirely, so neither playback nor
        // lifecycle listeners react to it.
        if (getFullscreenManager().isFullScreenToggleInProgress()) {
            return;
        }
        // Playback is paused only when background playback is off and the player is still playing;
        // with the setting on, playback continues but lifecycleManager.onPause still runs.
        if (!settings.allowBackgroundPlayback() && !player.isPaused()) {
            player.pause();
        }
        lifecycleManager.onPause();
    }

    /**
     * Unlike onPause there is no fullscreen-toggle check; only destruction and PiP block the
     * resume.
     */
    public void onResume() {
        if (isDestroyed) {
            return;
        }
        if (getPiPManager() != null && getPiPManager().isInPiP()) {
            return;
        }
        lifecycleManager.onResume();
    }
}
