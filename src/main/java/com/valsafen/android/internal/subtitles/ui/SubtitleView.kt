/*
 * Renders subtitle cues into one centred TextView. Every input change, whether cues, style,
 * margins, text size or view size, reruns render. Each render rebuilds padding, text size,
 * colours, edge shadow and text from the fields alone.
 */
package com.valsafen.android.internal.subtitles.ui

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import text.SubtitleCue

/**
 * Shows the text of the given cues, one per line, centred at the bottom inside the margins.
 */
class SubtitleView(context: Context) : FrameLayout(context) {
    private val textView = TextView(context)
    private var cues: List<SubtitleCue> = emptyList()

    /** Text height as a fraction of the view height. */
    private var fractionalTextSize = 0.0533f

    /** Left, right, top and bottom margins in percent of the view size. */
    private var margins = intArrayOf(0, 0, 0, 0)

    /** Setting it, even to the same instance after changing it, draws the cues again. */
    var style: CaptionStyleCompat = CaptionStyleCompat.getDefault()
        set(style) {
            field = style
            render()
        }

    init {
        textView.gravity = Gravity.CENTER
        addView(textView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        render()
    }

    fun onCues(cues: List<SubtitleCue>) {
        this.cues = cues
        render()
    }

    fun setTextMargins(left: Int, right: Int, top: Int, bottom: Int) {
        margins = intArrayOf(left, right, top, bottom)
        render()
    }

    fun setFractionalTextSize(fractionOfHeight: Float) {
        fractionalTextSize = fractionOfHeight
        render()
    }

    /**
     * Width and height are 0 during the init render, so padding and text size stay zero until this
     * first size change renders again.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        render()
    }

    private fun render() {
        // setPadding takes left, top, right, bottom; a view 1000 px wide with a left margin of 5
        // percent gets 50 px of left padding.
        setPadding(width * margins[0] / 100, height * margins[2] / 100, width * margins[1] / 100, height * margins[3] / 100)
        // The default 0.0533 of a 720 px high view gives about 38.4 px text.
        val textSize = fractionalTextSize * height
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        textView.typeface = style.typeface
        textView.setTextColor(style.foregroundColor)
        textView.setBackgroundColor(style.windowColor)
        // The shadow scales with the text: 38.4 px text gives a 2.56 px edge. Raised and depressed
        // use half of it, offset up-left or down-right. Edge type 0 and any unknown type clear the
        // shadow.
        val edge = textSize / 15
        when (style.edgeType) {
            1 -> textView.setShadowLayer(edge, 0f, 0f, style.edgeColor)
            2 -> textView.setShadowLayer(edge, edge, edge, style.edgeColor)
            3 -> textView.setShadowLayer(edge / 2, -edge / 2, -edge / 2, style.edgeColor)
            4 -> textView.setShadowLayer(edge / 2, edge / 2, edge / 2, style.edgeColor)
            else -> textView.setShadowLayer(0f, 0f, 0f, 0)
        }
        val text = SpannableStringBuilder()
        for (cue in cues) {
            // Cues without text are skipped, so they add no blank line.
            val cueText = cue.text ?: continue
            if (text.isNotEmpty()) text.append('\n')
            text.append(cueText)
        }
        // Stripped after joining, so every cue's own colour spans go when the style overrides
        // them.
        if (style.foregroundColorSet) text.getSpans(0, text.length, ForegroundColorSpan::class.java).forEach(text::removeSpan)
        if (style.backgroundColorSet) text.getSpans(0, text.length, BackgroundColorSpan::class.java).forEach(text::removeSpan)
        // Highest priority is applied first, so the cues' own background colours stay on top.
        text.setSpan(BackgroundColorSpan(style.backgroundColor), 0, text.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE or Spanned.SPAN_PRIORITY)
        textView.text = text
        // GONE when no cue has text, so nothing is drawn for an empty result.
        textView.visibility = if (text.isEmpty()) GONE else VISIBLE
    }
}
