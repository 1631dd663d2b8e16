/*
 * Keeps the aspect ratio, content size and surface size as plain fields for a surface that has no
 * view. The setters only store values; nothing here measures or lays out.
 */
package com.valsafen.android.internal.view

import android.view.View
import com.valsafen.android.api.player.AspectRatio

/**
 * Stands for a surface the application renders itself: there is no view, and the size is the one
 * the application gives.
 */
internal class AspectRatioCustomView : AspectRatioView {
    /**
     * All sizes stay 0 until their setters run, and the ratio starts at FIT.
     */
    private var ratio = AspectRatio.FIT
    private var videoWidth = 0
    private var videoHeight = 0
    private var surfaceWidth = 0
    private var surfaceHeight = 0

    override val view: View?
        get() = null

    override val aspectRatio: AspectRatio
        get() = ratio

    override fun setAspectRatio(aspectRatio: AspectRatio) {
        ratio = aspectRatio
    }

    override val contentWidth: Int
        get() = videoWidth

    override val contentHeight: Int
        get() = videoHeight

    override fun setContentSize(width: Int, height: Int) {
        videoWidth = width
        videoHeight = height
    }

    override val viewWidth: Int
        get() = surfaceWidth

    override val viewHeight: Int
        get() = surfaceHeight

    /**
     * Not part of the interface, so only callers holding this class can report the surface size.
     */
    fun setViewSize(width: Int, height: Int) {
        surfaceWidth = width
        surfaceHeight = height
    }
}
