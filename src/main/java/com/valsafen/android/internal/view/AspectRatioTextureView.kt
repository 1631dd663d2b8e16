/*
 * The TextureView counterpart of the surface-backed view keeps its aspect ratio and content size
 * in the delegated state object. It turns each setter call into a layout request, so onMeasure
 * recomputes its size through measureAspectRatio.
 */
package com.valsafen.android.internal.view

import android.content.Context
import android.view.Gravity
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.valsafen.android.api.player.AspectRatio

/**
 * The content size and aspect ratio are kept by an [AspectRatioCustomView]; this view measures
 * itself from them.
 */
internal class AspectRatioTextureView(
    context: Context,
    private val state: AspectRatioCustomView = AspectRatioCustomView(),
) : TextureView(context), AspectRatioView by state {
    init {
        // Centred in the container, so FIT letterboxes and ASPECT_FILL crops evenly.
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER)
    }

    override val view: View
        get() = this

    override fun setAspectRatio(aspectRatio: AspectRatio) {
        state.setAspectRatio(aspectRatio)
        requestLayout()
    }

    override fun setContentSize(width: Int, height: Int) {
        state.setContentSize(width, height)
        requestLayout()
    }

    /**
     * Reports the laid-out width, which View gives as 0 until the first layout, rather than the
     * measured width.
     */
    override val viewWidth: Int
        get() = width

    override val viewHeight: Int
        get() = height

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Only the sizes of the specs are used; with FILL or no content size, the view simply
        // takes them.
        val (w, h) = measureAspectRatio(aspectRatio, contentWidth, contentHeight, MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec))
        setMeasuredDimension(w, h)
    }
}
