/*
 * Mutable caption settings that SubtitleView reads on each render. Until changed they give white
 * text on black, a transparent window, no edge and a null typeface.
 */
package com.valsafen.android.internal.subtitles.ui

import android.graphics.Color
import android.graphics.Typeface

/**
 * How subtitles are drawn. edgeType: 0 none, 1 outline, 2 drop shadow, 3 raised, 4 depressed.
 * A colour marked as set replaces the colours the cues carry themselves.
 */
class CaptionStyleCompat {
    var foregroundColor: Int = Color.WHITE
    var backgroundColor: Int = Color.BLACK
    var windowColor: Int = Color.TRANSPARENT
    var edgeColor: Int = Color.WHITE
    var edgeType: Int = 0
    var typeface: Typeface? = null
    /**
     * When true, SubtitleView strips the cues' own foreground colour spans; backgroundColorSet
     * does the same for background spans.
     */
    var foregroundColorSet: Boolean = false
    var backgroundColorSet: Boolean = false

    companion object {
        /** A new instance with the default values, so it can be changed in place. */
        @JvmStatic
        fun getDefault(): CaptionStyleCompat = CaptionStyleCompat()
    }
}
