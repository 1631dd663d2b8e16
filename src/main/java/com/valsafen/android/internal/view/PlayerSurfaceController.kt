/*
 * Manages where video is rendered inside a container: an aspect-ratio view (SurfaceView,
 * TextureView or a viewless custom target), a transparent overlay for drawables and a black
 * shutter image for posters. It listens to SurfaceHolder and SurfaceTexture callbacks to learn
 * when a surface exists, and it passes the current Surface to the attached ContentPlayer or clears
 * it. Switching rendering target builds a new aspect-ratio view and detaches callbacks from the
 * old one. It copies the content size and aspect ratio across and inserts the new view at index 0,
 * below the overlay. On Android Q and later, SURFACE_CONTROL mode renders into a Surface made from
 * an owned SurfaceControl, which is reparented under the SurfaceView's control as the holder's
 * surface comes and goes.
 */
package com.valsafen.android.internal.view

import android.content.Context
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.os.Build
import android.util.Log
import android.view.Surface
import android.view.SurfaceControl
import android.view.SurfaceHolder
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.RequiresApi
import com.valsafen.android.api.player.AspectRatio
import com.valsafen.android.api.player.RenderingTarget
import com.valsafen.android.internal.network.NetworkClient
import com.valsafen.android.internal.player.ContentPlayer
import com.valsafen.android.internal.util.DebugLog
import com.valsafen.android.internal.util.ThreadUtils

internal class PlayerSurfaceController(
        private val context: Context,
        network: NetworkClient,
        private val contentPlayerContainer: FrameLayout,
        private val playerId: Int? = null
    ) : TextureView.SurfaceTextureListener, SurfaceHolder.Callback {

    private var contentPlayer: ContentPlayer? = null
    /**
     * The Surface currently handed to the player. Depending on the mode, it is the holder's
     * surface, a wrapper around a SurfaceTexture, one made from surfaceControl, or the caller's
     * custom surface.
     */
    private var surface: Surface? = null

    /**
     * Non-null only in SURFACE_CONTROL mode. While it is set, the SurfaceView callbacks reparent
     * this control instead of using the holder's surface.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    private var surfaceControl: SurfaceControl? = null

    private var renderingTarget = RenderingTarget.SURFACE_VIEW

    private val imageLoader = ImageLoader(network)

    /**
     * Built from the default SURFACE_VIEW target, so the initial view is a SurfaceView with this
     * controller already registered as its holder callback.
     */
    private var aspectRatioView: AspectRatioView = createAspectRatioView(context, renderingTarget, playerId)

    private val overlayLayout: FrameLayout
    private var shutterView: ImageView
    private val _overlay: DrawableOverlay

    /**
     * The aspect-ratio view is added before the overlay, so the overlay is drawn on top. The
     * shutter is only created here and is not attached until addShutter.
     */
    init {
        contentPlayerContainer.addView(aspectRatioView.view)
        overlayLayout = createOverlay(context, contentPlayerContainer)
        shutterView = ImageView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundColor(Color.BLACK)
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
        _overlay = DrawableOverlay(overlayLayout)
    }

    fun getAspectRatio(): AspectRatio {
        return aspectRatioView.aspectRatio
    }

    /**
     * Skips work when the ratio is unchanged. Otherwise the change is routed through the
     * main-thread utility's runOrPost.
     */
    fun setAspectRatio(aspectRatio: AspectRatio) {
        if (aspectRatioView.aspectRatio == aspectRatio) {
            return
        }
        ThreadUtils.createMainThreadUtil().runOrPost { applyAspectRatio(aspectRatio) }
    }

    private fun applyAspectRatio(aspectRatio: AspectRatio) {
        aspectRatioView.setAspectRatio(aspectRatio)
    }

    fun getWidth(): Int {
        return aspectRatioView.viewWidth
    }

    fun getHeight(): Int {
        return aspectRatioView.viewHeight
    }

    /**
     * No-op when both content dimensions already match the current view.
     */
    fun setSize(width: Int, height: Int) {
        if (aspectRatioView.contentWidth == width && aspectRatioView.contentHeight == height) {
            return
        }
        ThreadUtils.createMainThreadUtil().runOrPost { applyContentSize(width, height) }
    }

    private fun applyContentSize(width: Int, height: Int) {
        aspectRatioView.setContentSize(width, height)
    }

    /**
     * The previous player is detached before the new one receives the current surface and aspect
     * ratio. Passing null only detaches. On Q, the cast yields null for non-SurfaceView targets,
     * which hides any surface control.
     */
    fun setContentPlayer(contentPlayer: ContentPlayer?) {
        this.contentPlayer?.setSurface(null)
        this.contentPlayer = contentPlayer
        this.contentPlayer?.setSurface(surface)
        this.contentPlayer?.setAspectRatio(aspectRatioView.aspectRatio)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            updateSurfaceControl(aspectRatioView as? AspectRatioSurfaceView)
        }
    }

    fun getRenderingTarget(): RenderingTarget {
        return renderingTarget
    }

    fun setRenderingTarget(renderingTarget: RenderingTarget) {
        if (this.renderingTarget == renderingTarget) {
            return
        }

        // CUSTOM needs a caller-supplied surface and size, so it is reached only through
        // setCustomSurface.
        if (renderingTarget == RenderingTarget.CUSTOM) {
            Log.w(RENDERING_TARGET_TAG, "IGNORE: Setting RenderingTarget to CUSTOM can only be done by calling `Player#setCustomSurface(Surface surface, int width, int height)`.")
            return
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The new control is stored before the SurfaceView is created below, so that view's
            // surfaceCreated and surfaceChanged see it and reparent the control under its own.
            // Below Q, this target falls through to a plain SurfaceView.
            if (renderingTarget == RenderingTarget.SURFACE_CONTROL) {
                val rootSurfaceControl = SurfaceControl.Builder().setName("VideoRoot").build()
                val surfaceControl = SurfaceControl.Builder().setName("Video").setParent(rootSurfaceControl).build()
                val surface = Surface(surfaceControl)

                this.surface = surface
                contentPlayer?.setSurface(surface)

                this.surfaceControl = surfaceControl
            } else {
                // Clearing surfaceControl sends the SurfaceView callbacks back to using the
                // holder's own surface; the surface made from the control is released with it.
                surfaceControl?.let {
                    contentPlayer?.setSurface(null)
                    surface?.release()
                    surface = null
                    it.release()
                }
                surfaceControl = null
            }
        }

        val aspectRatioView = createAspectRatioView(context, renderingTarget, playerId)
        val currentAspectRatioView = this.aspectRatioView
        // Old callbacks are removed first, so teardown callbacks from the view being removed do
        // not clear the surface of the new mode.
        if (currentAspectRatioView is AspectRatioTextureView) {
            currentAspectRatioView.surfaceTextureListener = null
        } else if (currentAspectRatioView is AspectRatioSurfaceView) {
            currentAspectRatioView.holder.removeCallback(this)
        }
        aspectRatioView.setContentSize(currentAspectRatioView.contentWidth, currentAspectRatioView.contentHeight)
        aspectRatioView.setAspectRatio(currentAspectRatioView.aspectRatio)

        val currentAspectRatioViewView = currentAspectRatioView.view
        val aspectRatioViewView = aspectRatioView.view
        if (currentAspectRatioViewView != null) {
            contentPlayerContainer.removeView(currentAspectRatioViewView)
        }
        if (aspectRatioViewView != null) {
            // Index 0 keeps the video view beneath the overlay and any shutter.
            contentPlayerContainer.addView(aspectRatioViewView, 0)
        }
        contentPlayerContainer.requestLayout()
        contentPlayerContainer.invalidate()

        this.renderingTarget = renderingTarget
        this.aspectRatioView = aspectRatioView
        // Moves the overlay's layout listener to the new host. For a viewless target this passes
        // null, which detaches it.
        _overlay.update(aspectRatioView.view)
    }

    /**
     * Repeats the view swap of setRenderingTarget for CUSTOM. The cast holds because
     * createAspectRatioView returns an AspectRatioCustomView for that target. Afterwards the
     * caller's surface becomes current, and a null surface just detaches the player.
     */
    fun setCustomSurface(customSurface: Surface?, width: Int, height: Int) {
        val renderingTarget = RenderingTarget.CUSTOM
        val aspectRatioView = createAspectRatioView(context, renderingTarget, playerId)
        val currentAspectRatioView = this.aspectRatioView
        if (currentAspectRatioView is AspectRatioTextureView) {
            currentAspectRatioView.surfaceTextureListener = null
        } else if (currentAspectRatioView is AspectRatioSurfaceView) {
            currentAspectRatioView.holder.removeCallback(this)
        }
        aspectRatioView.setContentSize(currentAspectRatioView.contentWidth, currentAspectRatioView.contentHeight)
        aspectRatioView.setAspectRatio(currentAspectRatioView.aspectRatio)

        val currentAspectRatioViewView = currentAspectRatioView.view
        val aspectRatioViewView = aspectRatioView.view
        if (currentAspectRatioViewView != null) {
            contentPlayerContainer.removeView(currentAspectRatioViewView)
        }
        if (aspectRatioViewView != null) {
            contentPlayerContainer.addView(aspectRatioViewView, 0)
        }
        contentPlayerContainer.requestLayout()
        contentPlayerContainer.invalidate()

        this.renderingTarget = renderingTarget
        this.aspectRatioView = aspectRatioView
        _overlay.update(aspectRatioView.view)
        (this.aspectRatioView as AspectRatioCustomView).setViewSize(width, height)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (renderingTarget != RenderingTarget.SURFACE_CONTROL) {
                surfaceControl?.release()
                surfaceControl = null
            }
        }

        this.surface = customSurface
        contentPlayer?.setSurface(customSurface)
    }

    fun getSurface(): Surface? {
        return surface
    }

    /**
     * Refreshes the overlay's host on each call, so it follows whichever view is current. update
     * does nothing when the host is unchanged.
     */
    fun getOverlay(): DrawableOverlay {
        _overlay.update(aspectRatioView.view)
        return _overlay
    }

    /**
     * Cancels any pending poster load before clearing the image, so a late load cannot repopulate
     * the shutter.
     */
    fun setShutter() {
        imageLoader.cancel()
        shutterView.setImageDrawable(null)
    }

    fun addPoster(posterUrl: String?) {
        if (posterUrl != null) {
            imageLoader.loadIntoImageView(posterUrl, shutterView)
        }
    }

    /**
     * Clears the image first, so a poster from earlier playback is not shown.
     */
    fun addShutter() {
        shutterView.setImageDrawable(null)
        addView(shutterView)
    }

    fun removeShutter() {
        removeView(shutterView)
    }

    /**
     * Adds the view only when it has no ViewGroup parent, so repeated addShutter calls do not add
     * it twice. A view already held by another ViewGroup is left where it is.
     */
    fun addView(view: View) {
        if (view.parent !is ViewGroup) {
            contentPlayerContainer.addView(view)
        }
    }

    fun removeView(view: View) {
        contentPlayerContainer.removeView(view)
    }

    /**
     * Acts only when a surface is set.
     */
    fun clearSurface() {
        if (DebugLog.isTagEnabled(RENDERING_TARGET_TAG)) {
            DebugLog.dispatchLog(Log.DEBUG, RENDERING_TARGET_TAG, "Clear surface: $surface")
        }
        surface?.let { SurfaceCleaner().clean(it) }
    }

    /**
     * Detaches callbacks and drops the surface and player references, then puts a black
     * FrameLayout at index 0 in place of the video view. The aspectRatioView field still refers to
     * the removed view.
     */
    fun invalidate() {
        val aspectRatioView = aspectRatioView
        if (aspectRatioView is AspectRatioTextureView) {
            aspectRatioView.surfaceTextureListener = null
        } else if (aspectRatioView is AspectRatioSurfaceView) {
            aspectRatioView.holder.removeCallback(this)
        }
        surface = null
        contentPlayer = null

        val view = FrameLayout(context)
        view.setBackgroundColor(Color.BLACK)
        val aspectRatioViewView = aspectRatioView.view
        if (aspectRatioViewView != null) {
            contentPlayerContainer.removeView(aspectRatioViewView)
        }
        contentPlayerContainer.addView(view, 0)
        contentPlayerContainer.requestLayout()
        contentPlayerContainer.invalidate()
    }

    /**
     * On Q, releases the SURFACE_CONTROL surface and its control when that mode is active.
     */
    fun destroy() {
        imageLoader.destroy()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            surfaceControl?.let {
                surface?.release()
                it.release()
            }
            surfaceControl = null
        }
    }

    /**
     * A playerId, when given, becomes the view id. SURFACE_CONTROL lands in the else branch,
     * because its control is parented under a SurfaceView's own control. CUSTOM has no Android
     * view.
     */
    private fun createAspectRatioView(context: Context, renderingTarget: RenderingTarget, playerId: Int?): AspectRatioView {
        return when(renderingTarget) {
            RenderingTarget.TEXTURE_VIEW -> {
                AspectRatioTextureView(context).apply {
                    playerId?.let { id = it }
                    surfaceTextureListener = this@PlayerSurfaceController
                }
            }
            RenderingTarget.SURFACE_VIEW -> {
                AspectRatioSurfaceView(context).apply {
                    playerId?.let { id = it }
                    holder.addCallback(this@PlayerSurfaceController)
                }
            }
            RenderingTarget.CUSTOM -> {
                AspectRatioCustomView()
            }
            else -> {
                AspectRatioSurfaceView(context).apply {
                    playerId?.let { id = it }
                    holder.addCallback(this@PlayerSurfaceController)
                }
            }
        }
    }

    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        if (DebugLog.isTagEnabled(RENDERING_TARGET_TAG)) {
            DebugLog.dispatchLog(Log.DEBUG, RENDERING_TARGET_TAG, "TextureView - onSurfaceTextureAvailable")
        }
        // Wraps the texture in a new Surface, which onSurfaceTextureDestroyed later releases.
        surface = Surface(surfaceTexture)
        contentPlayer?.setSurface(surface)
    }

    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
        if (DebugLog.isTagEnabled(RENDERING_TARGET_TAG)) {
            DebugLog.dispatchLog(Log.DEBUG, RENDERING_TARGET_TAG, "TextureView - onSurfaceTextureDestroyed")
        }
        contentPlayer?.setSurface(null)
        surface?.release()
        surface = null
        // Returning true lets the TextureView release the SurfaceTexture itself after the player
        // has been detached.
        return true
    }

    override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        if (DebugLog.isTagEnabled(RENDERING_TARGET_TAG)) {
            DebugLog.dispatchLog(Log.DEBUG, RENDERING_TARGET_TAG, "TextureView - onSurfaceTextureSizeChanged")
        }
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        // No implementation.
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        if (DebugLog.isTagEnabled(RENDERING_TARGET_TAG)) {
            DebugLog.dispatchLog(Log.DEBUG, RENDERING_TARGET_TAG, "SurfaceView - surfaceCreated")
        }

        // In SURFACE_CONTROL mode, the holder's surface is never given to the player. The owned
        // control is attached under the SurfaceView and sized to it instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (surfaceControl != null) {
                updateSurfaceControl(aspectRatioView as? AspectRatioSurfaceView)
                return
            }
        }

        surface = holder.surface
        contentPlayer?.setSurface(surface)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        if (DebugLog.isTagEnabled(RENDERING_TARGET_TAG)) {
            DebugLog.dispatchLog(Log.DEBUG, RENDERING_TARGET_TAG, "SurfaceView - surfaceChanged: $width x $height")
        }

        // Keeps the control's buffer in step with the SurfaceView's new size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (surfaceControl != null) {
                updateSurfaceControl(aspectRatioView as? AspectRatioSurfaceView)
            }
        }
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        if (DebugLog.isTagEnabled(RENDERING_TARGET_TAG)) {
            DebugLog.dispatchLog(Log.DEBUG, RENDERING_TARGET_TAG, "SurfaceView - surfaceDestroyed")
        }

        // Only hides and unparents the control, so the player keeps its surface across SurfaceView
        // recreation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (surfaceControl != null) {
                updateSurfaceControl(null)
                return
            }
        }

        surface = null
        contentPlayer?.setSurface(null)
    }

    /**
     * A null view gives a null parent, a 0x0 buffer and visibility off. For example, a 1920x1080
     * SurfaceView gives a visible 1920x1080 buffer under its control. The three changes are
     * applied together in one transaction.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    private fun updateSurfaceControl(aspectRatioSurfaceView: AspectRatioSurfaceView?) {
        val surfaceControl = surfaceControl ?: return

        val parentSurfaceControl: SurfaceControl? =
            aspectRatioSurfaceView?.surfaceControl
        val width =
            aspectRatioSurfaceView?.viewWidth ?: 0
        val height =
            aspectRatioSurfaceView?.viewHeight ?: 0
        val isVisible = aspectRatioSurfaceView != null

        SurfaceControl.Transaction().reparent(surfaceControl, parentSurfaceControl)
            .setBufferSize(surfaceControl, width, height)
            .setVisibility(surfaceControl, isVisible)
            .apply()
    }

    companion object {
        /**
         * Tag for the debug logs, each guarded by DebugLog.isTagEnabled.
         */
        private const val RENDERING_TARGET_TAG = "THEO_RenderingTarget"

        /**
         * A transparent frame that fills the parent. Added during init after the video view, so it
         * sits above it.
         */
        private fun createOverlay(context: Context, parent: FrameLayout): FrameLayout {
            val overlay = FrameLayout(context)
            overlay.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            overlay.setBackgroundColor(Color.TRANSPARENT)
            parent.addView(overlay)
            return overlay
        }
    }

}
