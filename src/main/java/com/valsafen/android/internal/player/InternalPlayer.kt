/*
 * Implements the public Player for one view. It wires together a Media3Player, a surface
 * controller over the content container, and an IntegrationManagingPlayer built on the
 * Media3Player. Playback, time and rate calls go to the managing player's current delegate, so
 * they follow any content player swapped in. Events and track lists always come from the
 * Media3Player. Rendering, aspect ratio and custom surfaces go to the surface controller, which is
 * pointed at each swapped-in player. setSource puts up a shutter and poster before loading, and
 * the first rendered frame removes the shutter.
 */
package com.valsafen.android.internal.player

import android.content.Context
import android.view.Surface
import android.widget.FrameLayout
import com.valsafen.android.api.Integration
import com.valsafen.android.api.IntegrationType
import com.valsafen.android.api.ValsaFenConfig
import com.valsafen.android.api.cast.Cast
import com.valsafen.android.api.event.Event
import com.valsafen.android.api.event.EventListener
import com.valsafen.android.api.event.EventType
import com.valsafen.android.api.player.AspectRatio
import com.valsafen.android.api.player.Player
import com.valsafen.android.api.player.RenderingTarget
import com.valsafen.android.api.player.track.mediatrack.MediaTrackList
import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality
import com.valsafen.android.api.player.track.texttrack.TextTrackList
import com.valsafen.android.api.player.track.texttrack.TextTrackStyle
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.internal.ads.AdsManager
import com.valsafen.android.internal.cast.chromecast.ChromecastManager
import com.valsafen.android.internal.integration.IntegrationManagingPlayer
import com.valsafen.android.internal.network.NetworkClient
import com.valsafen.android.internal.player.media3.Media3Player
import com.valsafen.android.internal.util.lifecycle.LifeCycleManager
import com.valsafen.android.internal.view.PlayerSurfaceController
import androidx.media3.common.VideoSize
import androidx.media3.common.Player.Listener as Media3Listener

/**
 * The player of one ValsaFenView: a Media3Player for the content, its surface in the content
 * container, and an IntegrationManagingPlayer in front of it that the integration, source and
 * destroy calls go through.
 */
class InternalPlayer(
    context: Context,
    contentContainer: FrameLayout,
    private val config: ValsaFenConfig,
    lifecycleManager: LifeCycleManager,
    @Suppress("UNUSED_PARAMETER") castContainer: FrameLayout,
) : Player {
    /**
     * Declared before managingPlayer and the init block, which use it. Kotlin runs property
     * initializers and init blocks in declaration order.
     */
    val media3Player = Media3Player(context)
    internal val surfaceController = PlayerSurfaceController(context, NetworkClient(), contentContainer)
    private val ads = AdsManager()
    private val chromecast = ChromecastManager()
    /**
     * media3Player is the base player handed to the managing player.
     */
    internal val managingPlayer =
        IntegrationManagingPlayer(media3Player, lifecycleManager, ads, chromecast, ContentPlayerRegistry())
    private var textTrackStyle: TextTrackStyle? = null

    init {
        surfaceController.setContentPlayer(media3Player)
        // After a swap the surface controller is pointed at the new content player, just as it was
        // pointed at media3Player above.
        managingPlayer.onPlayerSwapped = { surfaceController.setContentPlayer(it) }
        media3Player.exoPlayer.addListener(object : Media3Listener {
            override fun onRenderedFirstFrame() {
                surfaceController.removeShutter()
            }

            override fun onVideoSizeChanged(videoSize: VideoSize) {
                // The width is scaled by the pixel aspect ratio so non-square pixels show at their
                // display width. For example, 720 wide with ratio 1.5 gives setSize(1080, height);
                // toInt truncates any fraction.
                surfaceController.setSize((videoSize.width * videoSize.pixelWidthHeightRatio).toInt(), videoSize.height)
            }
        })
    }

    /**
     * Read on every call, so each call goes to the delegate current at that moment.
     */
    private val content: ContentPlayer
        get() = managingPlayer.delegate

    override fun addIntegration(integration: Integration) = managingPlayer.addIntegration(integration)

    override fun removeIntegration(integration: Integration) = managingPlayer.removeIntegration(integration)

    override fun getIntegration(type: IntegrationType): Integration? = managingPlayer.getIntegration(type)

    override fun getSource(): SourceDescription? = content.source

    override fun setSource(source: SourceDescription?) {
        // The shutter goes up before the new source loads and stays until onRenderedFirstFrame
        // removes it. A null source or poster is passed on as it is.
        surfaceController.addShutter()
        surfaceController.addPoster(source?.poster)
        // No callback is passed, so this returns without waiting for the source call to finish.
        managingPlayer.setSource(source, config, null)
    }

    override fun play() = content.play()

    override fun pause() = content.pause()

    override fun isPaused(): Boolean = content.isPaused

    override fun getCurrentTime(): Double = content.currentTime

    override fun setCurrentTime(currentTime: Double) {
        content.currentTime = currentTime
    }

    override fun getPlaybackRate(): Double = content.playbackRate

    override fun setPlaybackRate(playbackRate: Double) {
        content.playbackRate = playbackRate
    }

    /**
     * Listeners always go on media3Player, whatever content player is current.
     */
    override fun <T : Event> addEventListener(type: EventType<T>, listener: EventListener<in T>) =
        media3Player.addEventListener(type, listener)

    override fun <T : Event> removeEventListener(type: EventType<T>, listener: EventListener<in T>) =
        media3Player.removeEventListener(type, listener)

    override fun getTextTracks(): TextTrackList = media3Player.textTracks

    override fun getAudioTracks(): MediaTrackList<AudioQuality> = media3Player.audioTracks

    override fun getVideoTracks(): MediaTrackList<VideoQuality> = media3Player.videoTracks

    override fun getTextTrackStyle(): TextTrackStyle? = textTrackStyle

    fun setTextTrackStyle(textTrackStyle: TextTrackStyle) {
        this.textTrackStyle = textTrackStyle
    }

    override fun getRenderingTarget(): RenderingTarget = surfaceController.getRenderingTarget()

    override fun setRenderingTarget(renderingTarget: RenderingTarget) =
        surfaceController.setRenderingTarget(renderingTarget)

    override fun getAspectRatio(): AspectRatio = surfaceController.getAspectRatio()

    override fun setAspectRatio(aspectRatio: AspectRatio) = surfaceController.setAspectRatio(aspectRatio)

    override fun setCustomSurface(surface: Surface, width: Int, height: Int) =
        surfaceController.setCustomSurface(surface, width, height)

    fun getAds(): AdsManager = ads

    override fun getCast(): Cast = chromecast

    override fun getConfig(): ValsaFenConfig = config

    /**
     * The last error text recorded by the managing player, or null if there is none.
     */
    override fun getError(): String? = managingPlayer.error

    override fun destroy() {
        // detachOnly is false, so the content player is destroyed too, before the surface
        // controller is released.
        managingPlayer.destroy(false, null)
        surfaceController.destroy()
    }
}
