package com.valsafen.android.api.player.track.texttrack;

import android.graphics.Typeface;

/**
 * The text track style enables customisation of captions and subtitles by specifying the style, position, padding, etc.
 */
public interface TextTrackStyle {
    /************************************************
     *********************** Enums ******************
     ***********************************************/
    enum FontFamily {
        /**
         * These values carry the same names as the Typeface constants listed on
         * setFont(FontFamily, FontStyle).
         */
        DEFAULT,
        DEFAULT_BOLD,
        MONOSPACE,
        SANS_SERIF,
        SERIF
    }

    /**
     * This style goes with a font file or a font family in setFont. BOLD_ITALIC applies bold and
     * italic together.
     */
    enum FontStyle {
        NORMAL,
        BOLD,
        ITALIC,
        BOLD_ITALIC
    }

    /**
     * Sets how the outline around caption text is drawn. Its color is set with setEdgeColor.
     */
    enum EdgeType {
        /**
         * No edge is drawn around the text.
         */
        EDGE_TYPE_NONE,
        EDGE_TYPE_DEPRESSED,
        EDGE_TYPE_OUTLINE,
        EDGE_TYPE_RAISED,
        EDGE_TYPE_DROP_SHADOW
    }

    /************************************************
     *********************** Setters ****************
     ***********************************************/

    /**
     * This method sets the fontSize used to draw subtitles/closed captions, expressed as (positive) number of sp (scale independent pixels).
     */
    void setFontSize(int fontSize);

    /**
     * This method is used to set the font color used by the closed captions, as a color int.
     */
    void setFontColor(int fontColor);

    /**
     * This method is used to set the background color used by the closed captions, as a color int.
     */
    void setBackgroundColor(int backgroundColor);

    /**
     * This method is used to set the color of the window (the area the text is positioned on), as a color int.
     */
    void setWindowColor(int windowColor);

    /**
     * This method is used to set the color used to draw the outline around the captions or subtitles, as a color int.
     */
    void setEdgeColor(int edgeColor);

    /**
     * This method sets the font from a font file with the given style.<br>
     * This method can be used to adjust the font of the text shown in the native subtitling platform.
     */
    void setFont(String fontFile, FontStyle fontStyle);

    /**
     * This method sets font family and style.
     *
     * Available fonts are:
     * -  Typeface.DEFAULT;
     * -  Typeface.DEFAULT_BOLD;
     * -  Typeface.MONOSPACE;
     * -  Typeface.SANS_SERIF;
     * -  Typeface.SERIF;
     */
    void setFont(FontFamily fontFamily, FontStyle fontStyle);

    /**
     * This method sets font custom typeface. This can be used to adjust the font of the text shown in the native subtitling platform.
     */
    void setFont(Typeface font);

    /**
     * This method sets edge type.
     */
    void setEdgeType(EdgeType edgeType);

    /**
     * This method sets the top margin.
     */
    void setMarginTop(int marginTop);

    /**
     * This method sets the left margin.
     */
    void setMarginLeft(int marginLeft);

    /**
     * This method sets the right margin.
     */
    void setMarginRight(int marginRight);

    /**
     * This method sets the bottom margin.
     */
    void setMarginBottom(int marginBottom);

    /************************************************
     *********************** Getters ****************
     ***********************************************/

    /**
     * This method is used to get the Subtitle/ Caption font-size.
     */
    int getFontSize();

    /**
     * This method is used to get the subtitle/ caption font color.
     */
    int getFontColor();

    /**
     * This method is used to get the background color for the area behind the text, as a color int.
     */
    int getBackgroundColor();

    /**
     * This method is used to get the color of the background area on which the text is positioned, as a color int.
     */
    int getWindowColor();

    /**
     * This method is used to get the edge color used to outline cue text, as a color int.
     */
    int getEdgeColor();

    /**
     * This method is used to get the font provided by the name.
     */
    String getFontFile();

    /**
     * This method is used to get the font provided by the Font style.
     */
    FontStyle getFontStyle();

    /**
     * This method is used when default font is used and you want to get the font provided as the specific style of this family.
     */
    FontFamily getFontFamily();

    /**
     * This method is used to get the Font to be used.
     */
    Typeface getFont();

    /**
     * This method is used to get the edgetype.
     */
    EdgeType getEdgeType();

    /**
     * This method is used to get the margin top.
     */
    int getMarginTop();

    /**
     * This method is used to get the margin left.
     */
    int getMarginLeft();

    /**
     * This method is used to get the margin right.
     */
    int getMarginRight();

    /**
     * This method is used to get the margin bottom.
     */
    int getMarginBottom();

    /**
     * This method resets the style to its default values.
     */
    void reset();

}
