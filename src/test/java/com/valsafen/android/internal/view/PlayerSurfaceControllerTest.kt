/*
 * Robolectric tests for the player's surface controller, run against a real ValsaFenView built in
 * an activity. They check four things: which render view each rendering target puts into the
 * container and which Surface reaches the content player; how each aspect ratio sizes and centres
 * that view; that a source's poster is loaded into the shutter ImageView; and that overlay images
 * are positioned from rectangles given as fractions of the render view. A recording proxy stands
 * in for the content player so that setSurface calls can be observed.
 */
package com.valsafen.android.internal.view

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Looper.getMainLooper
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import android.view.View.MeasureSpec
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.video.VideoRendererEventListener
import com.sun.net.httpserver.HttpServer
import com.valsafen.android.api.ValsaFenConfig
import com.valsafen.android.api.ValsaFenView
import com.valsafen.android.api.player.AspectRatio
import com.valsafen.android.api.player.RenderingTarget
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.api.source.TypedSource
import com.valsafen.android.internal.network.NetworkClient
import com.valsafen.android.internal.player.ContentPlayer
import com.valsafen.android.internal.player.InternalPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.lang.reflect.Proxy
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class PlayerSurfaceControllerTest {
    private lateinit var root: View
    private lateinit var container: FrameLayout
    private lateinit var player: InternalPlayer
    private lateinit var controller: PlayerSurfaceController
    /**
     * Every Surface passed to the recording content player's setSurface, in call order, nulls
     * included; assertions read the last entry.
     */
    private val surfaces = mutableListOf<Surface?>()

    @Before
    fun setUp() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = ValsaFenView(activity, ValsaFenConfig.Builder().build())
        root = view
        player = view.player as InternalPlayer
        controller = player.surfaceController
        // The container is whichever FrameLayout currently holds the render view, so later checks
        // can compare each new render view's parent with it.
        container = renderView().parent as FrameLayout
    }

    private fun renderView(): View = renderViewIn(root as FrameLayout)!!

    /**
     * Depth-first search through nested FrameLayouts for the first AspectRatioView; returns null
     * when the tree holds none, as after switching to a custom surface.
     */
    private fun renderViewIn(group: FrameLayout): View? {
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child is AspectRatioView) return child
            if (child is FrameLayout) renderViewIn(child)?.let { return it }
        }
        return null
    }

    private fun recordSurfaces() {
        // A dynamic proxy that implements only ContentPlayer records the argument of every
        // setSurface call and returns null from every method, so any method the controller calls
        // with a primitive return type would fail on unboxing.
        val recorder = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ContentPlayer::class.java)) { _, method, args ->
            if (method.name == "setSurface") surfaces += args[0] as Surface?
            null
        } as ContentPlayer
        controller.setContentPlayer(recorder)
    }

    /**
     * Fake SurfaceHolder whose only working method is getSurface, so surfaceCreated callbacks can
     * be handed a known Surface.
     */
    private fun holderWith(surface: Surface) = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SurfaceHolder::class.java)) { _, method, _ ->
        if (method.name == "getSurface") surface else null
    } as SurfaceHolder

    private fun layOut() {
        val exactly = MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY)
        root.measure(exactly, exactly)
        root.layout(0, 0, 1000, 1000)
        // Idling the main looper runs any work the controller posted during layout before sizes
        // are read.
        shadowOf(getMainLooper()).idle()
    }

    @Test
    fun renderingTargetsHandTheirSurfaceToTheContentPlayer() {
        recordSurfaces()
        val fromHolder = Surface(SurfaceTexture(1))
        // Switching through the targets in turn also checks that each switch swaps the previous
        // render view for a new one in the same container.
        for (target in listOf(RenderingTarget.TEXTURE_VIEW, RenderingTarget.SURFACE_CONTROL, RenderingTarget.SURFACE_VIEW)) {
            player.renderingTarget = target
            assertEquals(target, player.renderingTarget)
            val view = renderView()
            assertSame(container, view.parent)
            // Exactly one AspectRatioView must remain, so the old render view has to be removed
            // rather than left beside the new one.
            assertEquals(1, (0 until container.childCount).count { container.getChildAt(it) is AspectRatioView })
            when (target) {
                RenderingTarget.TEXTURE_VIEW -> {
                    assertTrue(view is AspectRatioTextureView)
                    (view as TextureView).surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(2), 16, 9)
                    assertNotNull(surfaces.last())
                }
                else -> {
                    assertTrue(view is AspectRatioSurfaceView)
                    // The shadow's fake holder keeps the controller's registered callbacks, so
                    // calling surfaceCreated on each one acts as the system creating the surface.
                    shadowOf(view as SurfaceView).fakeSurfaceHolder.callbacks.forEach { it.surfaceCreated(holderWith(fromHolder)) }
                    // With SURFACE_CONTROL the player keeps the surface built on the control.
                    if (target == RenderingTarget.SURFACE_VIEW) assertSame(fromHolder, surfaces.last())
                    else assertTrue(surfaces.last() !== fromHolder && surfaces.last() != null)
                }
            }
            // The controller's own record of its current Surface must agree with what the player
            // last received.
            assertSame(controller.getSurface(), surfaces.last())
        }

        player.renderingTarget = RenderingTarget.CUSTOM
        // Asking for CUSTOM without a surface leaves the target unchanged, here the SURFACE_VIEW
        // left over from the loop.
        assertEquals(RenderingTarget.SURFACE_VIEW, player.renderingTarget)
        val custom = Surface(SurfaceTexture(3))
        player.setCustomSurface(custom, 640, 360)
        assertEquals(RenderingTarget.CUSTOM, player.renderingTarget)
        // A custom surface needs no render view, so none may remain in the container; the width
        // given with the surface becomes the controller's width.
        assertEquals(null, renderViewIn(container))
        assertSame(custom, surfaces.last())
        assertEquals(640, controller.getWidth())
    }

    @Test
    fun aspectRatiosSizeTheRenderViewInTheContainer() {
        // The size comes as a renderer reports it to ExoPlayer: 1200 wide with 4:3 pixels is 1600.
        val rendererListener = player.media3Player.exoPlayer.javaClass.getDeclaredField("componentListener")
            .apply { isAccessible = true }.get(player.media3Player.exoPlayer) as VideoRendererEventListener
        // The controller therefore sees 1600 by 900, a 16:9 frame, which is then placed in the
        // 1000 by 1000 container that layOut builds.
        rendererListener.onVideoSizeChanged(VideoSize(1200, 900, 4f / 3))
        // FIT keeps the whole frame, 1000 wide and 1000 × 900 / 1600 = 562.5, truncated to 562;
        // ASPECT_FILL covers the container, 1000 high and 1000 × 1600 / 900 ≈ 1777 wide; FILL
        // stretches to the whole container.
        val expected = mapOf(AspectRatio.FIT to (1000 to 562), AspectRatio.FILL to (1000 to 1000), AspectRatio.ASPECT_FILL to (1777 to 1000))
        for ((ratio, size) in expected) {
            player.aspectRatio = ratio
            layOut()
            assertEquals(ratio, player.aspectRatio)
            assertEquals(size, controller.getWidth() to controller.getHeight())
            // The view is centred horizontally, so its left edge is 0 for FIT and FILL and (1000 −
            // 1777) / 2 = −388 for ASPECT_FILL, overflowing on both sides.
            assertEquals((1000 - size.first) / 2, renderView().left)
        }
    }

    @Test
    fun posterOfTheSourceShowsInTheShutter() {
        // A real 4 by 3 PNG lets the final check confirm that the decoded bitmap came from this
        // response.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        // Port 0 makes the server take a free loopback port, which is read back into the URLs;
        // only /poster.png has a handler.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/poster.png") { exchange ->
            exchange.sendResponseHeaders(200, png.size.toLong())
            exchange.responseBody.use { it.write(png) }
        }
        server.start()
        try {
            val base = "http://127.0.0.1:${server.address.port}"
            player.source = SourceDescription.Builder(TypedSource.Builder("$base/video.mp4").build()).poster("$base/poster.png").build()
            // The shutter is identified as the only ImageView directly in the container.
            val shutter = (0 until container.childCount).map { container.getChildAt(it) }.filterIsInstance<ImageView>().single()
            val deadline = System.currentTimeMillis() + 5000
            // The poster is fetched on another thread, so the test polls for up to five seconds,
            // idling the main looper each time so that a result posted to it can be applied.
            while (shutter.drawable == null && System.currentTimeMillis() < deadline) {
                Thread.sleep(20)
                shadowOf(getMainLooper()).idle()
            }
            assertEquals(4, (shutter.drawable as BitmapDrawable).bitmap.width)
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun overlayImagesFollowTheRenderView() {
        val host = FrameLayout(root.context)
        // A standalone controller in a bare host, with no player, so overlay layout can be checked
        // against a fixed 1600 by 900 video size.
        val surfaceController = PlayerSurfaceController(root.context, NetworkClient(), host)
        surfaceController.setSize(1600, 900)
        val exactly = MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY)
        host.measure(exactly, exactly)
        host.layout(0, 0, 1000, 1000)
        val overlay = surfaceController.getOverlay()
        val clicked = mutableListOf<String>()
        // Rectangles are fractions of the render view: with FIT at 1000 by 562, box "a" is 500 by
        // 0.5 × 562 = 281, and box "b" starts at 0.25 × 1000 = 250, 281.
        overlay.add(ColorDrawable(Color.RED), "a", RectF(0f, 0f, 0.5f, 0.5f)) { clicked += it }
        overlay.add(ColorDrawable(Color.BLUE), "b", RectF(0.25f, 0.5f, 0.75f, 1f)) { clicked += it }
        // The overlay layer is the host's second child, after the render view.
        val layer = host.getChildAt(1) as FrameLayout
        fun box(i: Int) = (layer.getChildAt(i).layoutParams as FrameLayout.LayoutParams).run { listOf(leftMargin, topMargin, width, height) }
        assertEquals(listOf(0, 0, 500, 281), box(0))
        assertEquals(listOf(250, 281, 500, 281), box(1))

        // Switching to FILL makes the render view 1000 by 1000, so the same fractions give 500 by
        // 500 boxes and put box "b" at 250, 500, while the layer itself takes the render view's
        // full height.
        surfaceController.setAspectRatio(AspectRatio.FILL)
        host.measure(exactly, exactly)
        host.layout(0, 0, 1000, 1000)
        shadowOf(getMainLooper()).idle()
        assertEquals(listOf(0, 0, 500, 500), box(0))
        assertEquals(listOf(250, 500, 500, 500), box(1))
        assertEquals(1000, layer.layoutParams.height)

        // A click reports the key of the image it was added with, and remove and clear take the
        // matching views out of the layer.
        layer.getChildAt(1).performClick()
        assertEquals(listOf("b"), clicked)
        overlay.remove("a")
        assertEquals(1, layer.childCount)
        overlay.clear()
        assertEquals(0, layer.childCount)
    }
}
