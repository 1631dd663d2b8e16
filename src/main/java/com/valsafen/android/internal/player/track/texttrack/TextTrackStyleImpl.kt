/*
 * Exposes the subtitle appearance through TextTrackStyle by reading and writing the SubtitleView's
 * caption style, text size and text margins. Colours, edge type and typeface live only in the
 * view's style. Each setter reads that style, changes it, and assigns it back so that the view's
 * style setter runs. Font file, size percentage and margins are also kept in fields here, because
 * the view is only given them and the getters read them back from these fields.
 */
package com.valsafen.android.internal.player.track.texttrack

import android.graphics.Typeface
import com.valsafen.android.api.player.track.texttrack.TextTrackStyle
import com.valsafen.android.internal.subtitles.ui.CaptionStyleCompat
import com.valsafen.android.internal.subtitles.ui.SubtitleView

/**
 * Bounds in percent for setFontSize, where 100 is the normal size.
 */
private const val MINIMAL_SIZE_FRACTION_OF_HEIGHT = 50
private const val MAXIMAL_SIZE_FRACTION_OF_HEIGHT = 300

class TextTrackStyleImpl(private val subtitleView: SubtitleView) : TextTrackStyle {
  /**
   * Path passed to the last file-based setFont; every other setFont overload and reset clear it.
   */
  private var fontFile: String? = null

  /**
   * Size in percent, always within 50..300 once set through setFontSize.
   */
  private var fontSizeFraction = 100

  /**
   * Margins are clamped to 0..100 by their setters, and all four are sent to the view together on
   * any change.
   */
  private var marginLeft = 0
  private var marginRight = 0
  private var marginTop = 0
  private var marginBottom = 0

  override fun getBackgroundColor(): Int = subtitleView.style.backgroundColor

  override fun getEdgeColor(): Int = subtitleView.style.edgeColor

  // Edge type values of the caption style: 0 none, 1 outline, 2 drop shadow, 3 raised, 4 depressed
  override fun getEdgeType(): TextTrackStyle.EdgeType = when(subtitleView.style.edgeType) {
    1 -> TextTrackStyle.EdgeType.EDGE_TYPE_OUTLINE
    2 -> TextTrackStyle.EdgeType.EDGE_TYPE_DROP_SHADOW
    3 -> TextTrackStyle.EdgeType.EDGE_TYPE_RAISED
    4 -> TextTrackStyle.EdgeType.EDGE_TYPE_DEPRESSED
    else -> TextTrackStyle.EdgeType.EDGE_TYPE_NONE
  }

  override fun getFont(): Typeface? = subtitleView.style.typeface

  override fun getFontColor(): Int = subtitleView.style.foregroundColor

  /**
   * Matches the current typeface against the five platform constants; any other typeface gives
   * null.
   */
  override fun getFontFamily(): TextTrackStyle.FontFamily? = when (font) {
    Typeface.DEFAULT -> TextTrackStyle.FontFamily.DEFAULT
    Typeface.DEFAULT_BOLD -> TextTrackStyle.FontFamily.DEFAULT_BOLD
    Typeface.SERIF -> TextTrackStyle.FontFamily.SERIF
    Typeface.MONOSPACE -> TextTrackStyle.FontFamily.MONOSPACE
    Typeface.SANS_SERIF -> TextTrackStyle.FontFamily.SANS_SERIF
    else -> null
  }

  override fun getFontFile(): String? = fontFile

  override fun getFontSize(): Int = fontSizeFraction

  /**
   * A null typeface counts as NORMAL; otherwise bold and italic are read from the typeface itself,
   * with both flags giving BOLD_ITALIC.
   */
  override fun getFontStyle(): TextTrackStyle.FontStyle = when (font) {
    null -> TextTrackStyle.FontStyle.NORMAL
    else -> when {
      font!!.isBold && font!!.isItalic -> TextTrackStyle.FontStyle.BOLD_ITALIC
      font!!.isBold -> TextTrackStyle.FontStyle.BOLD
      font!!.isItalic -> TextTrackStyle.FontStyle.ITALIC
      else -> TextTrackStyle.FontStyle.NORMAL
    }
  }

  override fun getMarginBottom(): Int = marginBottom

  override fun getMarginLeft(): Int = marginLeft

  override fun getMarginRight(): Int = marginRight

  override fun getMarginTop(): Int = marginTop

  override fun getWindowColor(): Int = subtitleView.style.windowColor

  /**
   * Restores the default caption style first. It then sets the size to 100 through the size
   * setter, so the view's text size is recomputed, and clears the margins both here and in the
   * view.
   */
  override fun reset() {
    fontFile = null
    subtitleView.style = CaptionStyleCompat.getDefault()
    // Final defaults are 100, 0, 0, 0, 0
    fontSize = 100
    marginLeft = 0
    marginRight = 0
    marginTop = 0
    marginBottom = 0
    subtitleView.setTextMargins(0, 0, 0, 0)
  }

  /**
   * Only the background and foreground colour setters also mark their colour as explicitly set in
   * the style.
   */
  override fun setBackgroundColor(color: Int) {
    val style = subtitleView.style
    if (style.backgroundColor != color) {
      style.backgroundColor = color
      style.backgroundColorSet = true
      subtitleView.style = style
    }
  }

  override fun setEdgeColor(color: Int) {
    val style = subtitleView.style
    if (style.edgeColor != color) {
      style.edgeColor = color
      subtitleView.style = style
    }
  }

  override fun setEdgeType(type: TextTrackStyle.EdgeType) {
    val style = subtitleView.style
    val styleType = when (type) {
      TextTrackStyle.EdgeType.EDGE_TYPE_OUTLINE -> 1
      TextTrackStyle.EdgeType.EDGE_TYPE_DROP_SHADOW -> 2
      TextTrackStyle.EdgeType.EDGE_TYPE_RAISED -> 3
      TextTrackStyle.EdgeType.EDGE_TYPE_DEPRESSED -> 4
      else -> 0
    }
    if (style.edgeType != styleType) {
      style.edgeType = styleType
      subtitleView.style = style
    }
  }

  override fun setFont(font: Typeface?) {
    val style = subtitleView.style
    fontFile = null
    if (style.typeface != font) {
      style.typeface = font
      subtitleView.style = style
    }
  }

  override fun setFontColor(color: Int) {
    val style = subtitleView.style
    if (style.foregroundColor != color) {
      style.foregroundColor = color
      style.foregroundColorSet = true
      subtitleView.style = style
    }
  }

  /**
   * Out-of-range values are clamped before the size is applied. For example, 200 gives 0.0533 *
   * 200 / 100 = 0.1066 of the view height, and 20 is raised to 50, giving 0.02665.
   */
  override fun setFontSize(fraction: Int) {
    fontSizeFraction = fraction.coerceIn(MINIMAL_SIZE_FRACTION_OF_HEIGHT..MAXIMAL_SIZE_FRACTION_OF_HEIGHT)

    // At 100%, the text height is 5.33% of the view height
    val textSizeVh = 5.33f/ 100
    val newTextSizeVh = textSizeVh * fontSizeFraction / 100
    subtitleView.setFractionalTextSize(newTextSizeVh)
  }

  override fun setMarginBottom(marginBottom: Int) {
      // Compares the raw argument with the stored, already clamped value, so an out-of-range
      // argument still reaches the view again even when it clamps to the current margin.
      if (this.marginBottom == marginBottom) {
        return
      }
      this.marginBottom = marginBottom.coerceIn(0..100)
      subtitleView.setTextMargins(this.marginLeft, this.marginRight, this.marginTop, this.marginBottom)
  }

  override fun setMarginLeft(marginLeft: Int) {
    if (this.marginLeft == marginLeft) {
      return
    }
    this.marginLeft = marginLeft.coerceIn(0..100)
    subtitleView.setTextMargins(this.marginLeft, this.marginRight, this.marginTop, this.marginBottom)
  }

  override fun setMarginRight(marginRight: Int) {
    if (this.marginRight == marginRight) {
      return
    }
    this.marginRight = marginRight.coerceIn(0..100)
    subtitleView.setTextMargins(this.marginLeft, this.marginRight, this.marginTop, this.marginBottom)
  }

  override fun setMarginTop(marginTop: Int) {
    if (this.marginTop == marginTop) {
      return
    }
    this.marginTop = marginTop.coerceIn(0..100)
    subtitleView.setTextMargins(this.marginLeft, this.marginRight, this.marginTop, this.marginBottom)
  }

  override fun setWindowColor(color: Int) {
    val style = subtitleView.style
    if (style.windowColor != color) {
      style.windowColor = color
      subtitleView.style = style
    }
  }

  /**
   * A null family with NORMAL style clears the typeface. A null family with any other style builds
   * on Typeface.DEFAULT, for example DEFAULT with the BOLD weight.
   */
  override fun setFont(fontFamily: TextTrackStyle.FontFamily?, fontStyle: TextTrackStyle.FontStyle) {
    val style = subtitleView.style
    val newFont = if (null == fontFamily && fontStyle == TextTrackStyle.FontStyle.NORMAL) {
      null
    } else {
      val font = when (fontFamily) {
        TextTrackStyle.FontFamily.DEFAULT_BOLD -> Typeface.DEFAULT_BOLD
        TextTrackStyle.FontFamily.SERIF -> Typeface.SERIF
        TextTrackStyle.FontFamily.MONOSPACE -> Typeface.MONOSPACE
        TextTrackStyle.FontFamily.SANS_SERIF -> Typeface.SANS_SERIF
        else -> Typeface.DEFAULT
      }
      val fontWeight = when (fontStyle) {
        TextTrackStyle.FontStyle.BOLD -> Typeface.BOLD
        TextTrackStyle.FontStyle.ITALIC -> Typeface.ITALIC
        TextTrackStyle.FontStyle.BOLD_ITALIC -> Typeface.BOLD_ITALIC
        else -> Typeface.NORMAL
      }
      Typeface.create(font, fontWeight)
    }

    fontFile = null
    if (style.typeface != newFont) {
      style.typeface = newFont
      subtitleView.style = style
    }
  }

  /**
   * Unlike the other setters, this one always writes the style back, even when nothing changed.
   */
  override fun setFont(fontFile: String, fontStyle: TextTrackStyle.FontStyle) {
    val style = subtitleView.style
    val fontWeight = when (fontStyle) {
      TextTrackStyle.FontStyle.BOLD -> Typeface.BOLD
      TextTrackStyle.FontStyle.ITALIC -> Typeface.ITALIC
      TextTrackStyle.FontStyle.BOLD_ITALIC -> Typeface.BOLD_ITALIC
      else -> Typeface.NORMAL
    }
    style.typeface = Typeface.create(
      Typeface.createFromFile(fontFile),
      fontWeight
    )
    // The path is stored only after the typeface has been built from the file.
    this.fontFile = fontFile
    subtitleView.style = style
  }
}
