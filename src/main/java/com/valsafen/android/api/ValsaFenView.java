/*
 * FrameLayout that is the app's entry point to playback: every getter and lifecycle call is passed
 * straight to one ValsaFenViewController created in the constructor. Either constructor can be
 * used. The XML one has attributes but no config, and the code one has a config but no attributes.
 * Both then add the automatic integrations.
 */
package com.valsafen.android.api;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.valsafen.android.api.cast.Cast;
import com.valsafen.android.api.pip.PiPManager;
import com.valsafen.android.api.player.Player;
import com.valsafen.android.internal.ValsaFenViewController;
import com.valsafen.android.internal.fullscreen.FullScreenManager;
import com.valsafen.android.internal.integration.AutomaticIntegrationsKt;

/**
 * The player view. The host forwards its onPause, onResume and onDestroy to it.
 */
public class ValsaFenView extends FrameLayout {
    /**
     * Final and set in both constructors, so every delegating method below can rely on it.
     */
    private final ValsaFenViewController controller;

    public ValsaFenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        controller = new ValsaFenViewController(this, context, attrs, null);
        // Runs after controller is assigned, so getters called on this view while integrations are
        // added already have a controller to delegate to.
        AutomaticIntegrationsKt.addAutomaticIntegrations(this);
    }

    public ValsaFenView(Context context, ValsaFenConfig config) {
        super(context);
        // Null attrs, because a view built in code has no XML attributes.
        controller = new ValsaFenViewController(this, context, null, config);
        AutomaticIntegrationsKt.addAutomaticIntegrations(this);
    }

    public Player getPlayer() {
        return controller.getPlayer();
    }

    public ValsaFenSettings getSettings() {
        return controller.getSettings();
    }

    /**
     * Null without a PiP configuration or below API 26.
     */
    public PiPManager getPiPManager() {
        return controller.getPiPManager();
    }

    public FullScreenManager getFullscreenManager() {
        return controller.getFullscreenManager();
    }

    public Cast getCast() {
        return controller.getCast();
    }

    public ValsaFenConfig getConfig() {
        return controller.getConfig();
    }

    public void onPause() {
        controller.onPause();
    }

    public void onResume() {
        controller.onResume();
    }

    public void onDestroy() {
        controller.onDestroy();
    }
}
