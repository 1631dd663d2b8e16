/*
 * Places clickable ImageViews over a host view, sizing each one from a bounding box given as
 * fractions of the host's width and height. A host must first be attached with update, which moves
 * the layout-change listener from the old host to the new one. Each time the host's layout
 * changes, a realignment is posted to the main looper. It resizes the overlay frame to the host's
 * position and size and recomputes every tracked image view from its stored box. Entries are kept
 * by key, so a click reports that key, and remove and clear drop both the view and its entry.
 */
package com.valsafen.android.internal.view

import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import kotlin.math.abs
import kotlin.math.absoluteValue

class DrawableOverlay(private val overlay: FrameLayout) {

    private var view: View? = null

    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Tracked images by key, read by realignToView to rebuild layouts. Adding an existing key
     * replaces its entry, but the earlier ImageView stays in the overlay untracked.
     */
    private val drawables = mutableMapOf<String, DrawableData>()

    private val onLayoutChangeListener = View.OnLayoutChangeListener {
            v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
        this.onHostLayoutChanged(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) }

    fun add(drawable: Drawable, key: String, boundingBox: RectF, onClickListener: (String) -> Unit) {
        val view = this.view ?: throw IllegalStateException("View should be set first to add a drawable")
        val imageView = ImageView(overlay.context)
        imageView.setImageDrawable(drawable)
        // Box coordinates are fractions of the host. For example, a 1000x500 host and box (0.1,
        // 0.2, 0.5, 0.6) give left 100, top 100, width 400 and height 200. abs keeps the size
        // positive when right < left or bottom < top, while the margin still comes from left/top.
        val left = (view.width * boundingBox.left).toInt()
        val top = (view.height * boundingBox.top).toInt()
        val width = (view.width * abs(boundingBox.width())).toInt()
        val height = (view.height * abs(boundingBox.height())).toInt()
        val lp = FrameLayout.LayoutParams(width, height)
        lp.leftMargin = left
        lp.topMargin = top
        imageView.layoutParams = lp
        imageView.isClickable = true
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        imageView.setOnClickListener {
            onClickListener(key)
        }
        overlay.addView(imageView)
        drawables[key] = DrawableData(imageView, boundingBox)
    }

    fun clear() {
        overlay.removeAllViews()
        drawables.clear()
    }

    fun remove(key: String) {
        val drawableBox = drawables[key]
        overlay.removeView(drawableBox?.imageView)
        drawables.remove(key)
    }

    /**
     * Matches the overlay frame to the host's bounds inside the shared parent, then reapplies the
     * same fraction-to-pixel mapping that add uses to every tracked view.
     */
    private fun realignToView(view: View) {
        val foregroundLayoutParams = FrameLayout.LayoutParams(view.width, view.height)
        foregroundLayoutParams.leftMargin = view.left
        foregroundLayoutParams.topMargin = view.top
        overlay.layoutParams = foregroundLayoutParams
        for (drawableEntry in drawables) {
            val drawableData = drawableEntry.value
            val imageView = drawableData.imageView
            val boundingBox = drawableData.boundingBox
            val left = (view.width * boundingBox.left).toInt()
            val top = (view.height * boundingBox.top).toInt()
            val width = (view.width * boundingBox.width().absoluteValue).toInt()
            val height = (view.height * boundingBox.height().absoluteValue).toInt()
            val lp = FrameLayout.LayoutParams(width, height)
            lp.leftMargin = left
            lp.topMargin = top
            imageView.layoutParams = lp
        }
    }

    /**
     * Reference check, so passing the same host again keeps the single listener registration.
     * Passing null detaches the listener, and add then throws until a host is set.
     */
    fun update(newView: View?) {
        if (view !== newView) {
            view?.removeOnLayoutChangeListener(onLayoutChangeListener)
            newView?.addOnLayoutChangeListener(onLayoutChangeListener)
            view = newView
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onHostLayoutChanged(
            v: View,
            _left: Int,
            _top: Int,
            _right: Int,
            _bottom: Int,
            _oldLeft: Int,
            _oldTop: Int,
            _oldRight: Int,
            _oldBottom: Int) {
        // Reads the current host field rather than v. The post makes the new layout params apply
        // after the layout pass in progress, not from inside it.
        view?.let {
            // post view change to looper
            mainHandler.post { realignToView(it) }
        }
    }

    private data class DrawableData(
            val imageView: ImageView,
            val boundingBox: RectF)

}
