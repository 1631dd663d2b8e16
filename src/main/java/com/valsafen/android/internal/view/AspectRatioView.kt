/*
 * Declares the sizing contract that the surface and texture views share. Callers set a content
 * size and an aspect ratio, and each view's onMeasure feeds them, with the parent's size, into
 * measureAspectRatio.
 */
package com.valsafen.android.internal.view

import android.view.View
import com.valsafen.android.api.player.AspectRatio

/**
 * The view video renders into. It sizes itself inside its parent from the content size and the
 * aspect ratio.
 */
internal interface AspectRatioView {
    /** Null when the application renders into its own surface. */
    val view: View?

    val aspectRatio: AspectRatio

    fun setAspectRatio(aspectRatio: AspectRatio)

    val contentWidth: Int

    val contentHeight: Int

    fun setContentSize(width: Int, height: Int)

    val viewWidth: Int

    val viewHeight: Int
}

/**
 * The size of the view in a parent of width x height: FIT letterboxes to the content's aspect, FILL
 * takes the parent's size and ASPECT_FILL covers the parent, to be cropped. Without a content size
 * the view takes the parent's size.
 */
internal fun measureAspectRatio(aspectRatio: AspectRatio, contentWidth: Int, contentHeight: Int, width: Int, height: Int): Pair<Int, Int> {
    if (aspectRatio == AspectRatio.FILL || contentWidth <= 0 || contentHeight <= 0) {
        return width to height
    }
    // The sizes are cross-multiplied in Long, so the aspect comparison needs no division and
    // cannot overflow Int.
    val widerThanParent = contentWidth.toLong() * height > width.toLong() * contentHeight
    // FIT bounds by width when the content is wider than the parent, and any other ratio bounds by
    // width when it is not. For example, 1920x1080 in 1000x1000 gives 1000x562 for FIT and
    // 1777x1000 for ASPECT_FILL.
    return if (widerThanParent == (aspectRatio == AspectRatio.FIT)) {
        width to (width.toLong() * contentHeight / contentWidth).toInt()
    } else {
        (height.toLong() * contentWidth / contentHeight).toInt() to height
    }
}
