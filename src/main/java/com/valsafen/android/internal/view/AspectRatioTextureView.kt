package com.valsafen.android.internal.view

import android.content.Context
import android.view.Gravity
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.valsafen.android.api.player.AspectRatio

internal class AspectRatioTextureView(context: Context) : TextureView(context), AspectRatioView {
    private var ratio = AspectRatio.FIT
    private var videoWidth = 0
    private var videoHeight = 0

    init {
        // Centred in the container, so FIT letterboxes and ASPECT_FILL crops evenly.
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER)
    }

    override val view: View
        get() = this

    override val aspectRatio: AspectRatio
        get() = ratio

    override fun setAspectRatio(aspectRatio: AspectRatio) {
        ratio = aspectRatio
        requestLayout()
    }

    override val contentWidth: Int
        get() = videoWidth

    override val contentHeight: Int
        get() = videoHeight

    override fun setContentSize(width: Int, height: Int) {
        videoWidth = width
        videoHeight = height
        requestLayout()
    }

    override val viewWidth: Int
        get() = width

    override val viewHeight: Int
        get() = height

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val (w, h) = measureAspectRatio(ratio, videoWidth, videoHeight, MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec))
        setMeasuredDimension(w, h)
    }
}
