/*
 * Main control interface of a view's player: source, playback, position and rate, tracks,
 * rendering target, integrations and errors, plus the event listening inherited from
 * EventDispatcher. Integrations are kept one per IntegrationType, so getIntegration looks one up
 * by that key and addIntegration overwrites. setSource is the reset point: it replaces the source
 * and clears getError.
 */
package com.valsafen.android.api.player;

import android.view.Surface;

import com.valsafen.android.api.Integration;
import com.valsafen.android.api.IntegrationType;
import com.valsafen.android.api.ValsaFenConfig;
import com.valsafen.android.api.cast.Cast;
import com.valsafen.android.api.event.Event;
import com.valsafen.android.api.event.EventDispatcher;
import com.valsafen.android.api.player.track.mediatrack.MediaTrackList;
import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality;
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality;
import com.valsafen.android.api.player.track.texttrack.TextTrackList;
import com.valsafen.android.api.player.track.texttrack.TextTrackStyle;
import com.valsafen.android.api.source.SourceDescription;

/**
 * The player of a ValsaFenView. Its events are those of
 * {@link com.valsafen.android.api.event.player.PlayerEventTypes}.
 */
public interface Player extends EventDispatcher<Event> {
    /**
     * Adds an integration, replacing any earlier one of the same type.
     */
    void addIntegration(Integration integration);

    void removeIntegration(Integration integration);

    /**
     * Looks up by type, so it returns whichever integration of that type was added last.
     */
    Integration getIntegration(IntegrationType type);

    SourceDescription getSource();

    /**
     * Resets the player and plays the given source; null leaves it empty.
     */
    void setSource(SourceDescription source);

    void play();

    void pause();

    boolean isPaused();

    /**
     * Seconds.
     */
    double getCurrentTime();

    void setCurrentTime(double currentTime);

    double getPlaybackRate();

    void setPlaybackRate(double playbackRate);

    TextTrackList getTextTracks();

    /**
     * Audio and video lists share MediaTrackList but differ in quality type, so audio tracks
     * expose AudioQuality and video tracks VideoQuality.
     */
    MediaTrackList<AudioQuality> getAudioTracks();

    MediaTrackList<VideoQuality> getVideoTracks();

    TextTrackStyle getTextTrackStyle();

    RenderingTarget getRenderingTarget();

    /**
     * CUSTOM is refused: use {@link #setCustomSurface(Surface, int, int)}.
     */
    void setRenderingTarget(RenderingTarget renderingTarget);

    AspectRatio getAspectRatio();

    void setAspectRatio(AspectRatio aspectRatio);

    /**
     * Renders into the given surface of the given size instead of a view of the player's own.
     */
    void setCustomSurface(Surface surface, int width, int height);

    Cast getCast();

    ValsaFenConfig getConfig();

    /**
     * The message of the last error, or null; cleared when a source is set.
     */
    String getError();

    void destroy();
}
