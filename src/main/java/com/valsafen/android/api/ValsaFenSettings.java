/*
 * Mutable per-view settings; the background playback flag is read and written through this getter
 * and setter pair.
 */
package com.valsafen.android.api;

/**
 * Settings of a {@link ValsaFenView} that can change while it lives.
 */
public interface ValsaFenSettings {

    /**
     * @return whether playback goes on while the host is paused.
     */
    boolean allowBackgroundPlayback();

    void setAllowBackgroundPlayback(boolean allowBackgroundPlayback);
}
