/*
 * Holds one mutable flag behind the ValsaFenSettings interface; ValsaFenViewController creates one
 * instance per controller and reads it on every onPause, so a change applies from the next pause.
 */
package com.valsafen.android.internal;

import com.valsafen.android.api.ValsaFenSettings;

public class DefaultValsaFenSettings implements ValsaFenSettings {

    /**
     * Off by default, so ValsaFenViewController.onPause pauses playback unless this is enabled.
     */
    private boolean allowBackgroundPlayback = false;

    public DefaultValsaFenSettings() {
    }

    @Override
    public boolean allowBackgroundPlayback() {
        return allowBackgroundPlayback;
    }

    @Override
    public void setAllowBackgroundPlayback(boolean allowBackgroundPlayback) {
        this.allowBackgroundPlayback = allowBackgroundPlayback;
    }
}
