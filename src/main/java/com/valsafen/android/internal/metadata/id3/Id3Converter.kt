/*
 * Maps media3 ID3 frames to the library's ID3Frame, keeping the frame id and turning the payload
 * into a list of strings.
 */
package com.valsafen.android.internal.metadata.id3

import androidx.media3.extractor.metadata.id3.CommentFrame
import androidx.media3.extractor.metadata.id3.Id3Frame
import androidx.media3.extractor.metadata.id3.TextInformationFrame
import androidx.media3.extractor.metadata.id3.UrlLinkFrame
import com.valsafen.android.api.player.track.texttrack.id3.ID3Frame

/**
 * Holds no state; the description of URL and comment frames is not carried over.
 */
object Id3Converter {
    /**
     * Text, URL and comment frames become an [ID3Frame]; other frames give null.
     */
    fun toTheo(frame: Id3Frame): ID3Frame? = when (frame) {
        is TextInformationFrame -> ID3Frame(frame.id, frame.values)
        is UrlLinkFrame -> ID3Frame(frame.id, listOf(frame.url))
        is CommentFrame -> ID3Frame(frame.id, listOf(frame.text))
        else -> null
    }
}
