/*
 * Checks that TextTrackStyleImpl passes colours, edge, font, size and margins on to a SubtitleView
 * and its TextView child, that reset restores the defaults, and that size and margins are clamped.
 * The view is measured and laid out at 1000 by 1000 px, so that percentages turn into pixel values
 * that can be checked.
 */
package com.valsafen.android.internal.player.track.texttrack

import android.graphics.Color
import android.graphics.Typeface
import android.widget.TextView
import com.valsafen.android.api.player.track.texttrack.TextTrackStyle.EdgeType
import com.valsafen.android.api.player.track.texttrack.TextTrackStyle.FontFamily
import com.valsafen.android.api.player.track.texttrack.TextTrackStyle.FontStyle
import com.valsafen.android.internal.subtitles.ui.SubtitleView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TextTrackStyleImplTest {
    /**
     * The 1000 px size makes the arithmetic plain: text size is 0.0533 of it times fontSize
     * percent, and each margin percent becomes 10 px of padding.
     */
    private val view = SubtitleView(RuntimeEnvironment.getApplication()).apply {
        measure(1000, 1000)
        layout(0, 0, 1000, 1000)
    }
    private val text = view.getChildAt(0) as TextView
    private val style = TextTrackStyleImpl(view)

    @Test
    fun settersReachTheViewAndResetRestoresTheDefaults() {
        style.fontColor = Color.RED
        style.backgroundColor = Color.BLUE
        style.windowColor = Color.GREEN
        style.edgeColor = Color.YELLOW
        style.edgeType = EdgeType.EDGE_TYPE_DROP_SHADOW
        style.setFont(FontFamily.SERIF, FontStyle.BOLD)
        style.fontSize = 150
        style.marginLeft = 10
        style.marginRight = 20
        style.marginTop = 30
        style.marginBottom = 40

        val s = view.style
        // EDGE_TYPE_DROP_SHADOW appears as edge type 2 in the view's style.
        assertEquals(listOf(Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW, 2), listOf(s.foregroundColor, s.backgroundColor, s.windowColor, s.edgeColor, s.edgeType))
        assertTrue(s.foregroundColorSet && s.backgroundColorSet)
        assertEquals(Color.RED, text.currentTextColor)
        assertEquals(Color.YELLOW, text.shadowColor)
        // Typeface.isBold is not modelled by the test runtime; the style bits are.
        assertEquals(Typeface.BOLD, text.typeface.style)
        // fontSize 150 is 150 percent: 1000 * 0.0533 * 1.5, about 80 px.
        assertEquals(1000 * 0.0533f * 1.5f, text.textSize, 0.5f)
        // Margins of 10, 20, 30 and 40 percent become 100 to 400 px of padding.
        assertEquals(listOf(100, 200, 300, 400), listOf(view.paddingLeft, view.paddingRight, view.paddingTop, view.paddingBottom))
        style.font = Typeface.MONOSPACE
        // Setting a monospace typeface maps back to the MONOSPACE family.
        assertEquals(FontFamily.MONOSPACE, style.fontFamily)

        style.reset()
        // Defaults after reset: white text on black, a transparent window, no edge, no font, size
        // 100 and zero margins.
        assertEquals(listOf(Color.WHITE, Color.BLACK, Color.TRANSPARENT, 0), listOf(view.style.foregroundColor, view.style.backgroundColor, view.style.windowColor, view.style.edgeType))
        assertNull(style.font)
        assertEquals(listOf(100, 0, 0, 0, 0), listOf(style.fontSize, view.paddingLeft, view.paddingRight, view.paddingTop, view.paddingBottom))
        assertEquals(1000 * 0.0533f, text.textSize, 0.5f)
    }

    @Test
    fun sizeAndMarginsAreClamped() {
        style.fontSize = 20
        style.marginLeft = 150
        style.marginBottom = -5
        // The range is 50 to 300 for size and 0 to 100 for margins: 20 becomes 50, 150 becomes
        // 100, and -5 becomes 0.
        assertEquals(listOf(50, 100, 0), listOf(style.fontSize, style.marginLeft, style.marginBottom))
        assertEquals(1000 * 0.0533f * 0.5f, text.textSize, 0.5f)
        // A clamped 100 percent left margin gives the full 1000 px of padding.
        assertEquals(1000, view.paddingLeft)
        style.fontSize = 400
        assertEquals(300, style.fontSize)
    }
}
