/*
 * Checks that ReusableExtractorFactory, wrapping media3's DefaultHlsExtractorFactory, wraps some
 * segment extractors in a RecreatableExtractor and leaves others plain, and that the subtitle
 * parsing switch changes the output text format. Every extractor comes from create, which sniffs a
 * fresh in-memory input over the given bytes. One fragmented MP4 extractor is then driven by hand
 * through init and read until its input ends.
 */
package com.valsafen.android.internal.hls

import android.net.Uri
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.common.util.TimestampAdjuster
import androidx.media3.datasource.ByteArrayDataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.exoplayer.analytics.PlayerId
import androidx.media3.exoplayer.hls.DefaultHlsExtractorFactory
import androidx.media3.exoplayer.hls.HlsMediaChunkExtractor
import androidx.media3.extractor.DefaultExtractorInput
import androidx.media3.extractor.DiscardingTrackOutput
import androidx.media3.extractor.ExtractorInput
import androidx.media3.extractor.ExtractorOutput
import androidx.media3.extractor.SeekMap
import androidx.media3.extractor.TrackOutput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReusableExtractorFactoryTest {
    private val factory = ReusableExtractorFactory(DefaultHlsExtractorFactory())

    /**
     * Opens a ByteArrayDataSource over the bytes before wrapping it, so reads start at position 0
     * and the input length equals the array size.
     */
    private fun input(bytes: ByteArray): ExtractorInput {
        val source = ByteArrayDataSource(bytes)
        source.open(DataSpec(Uri.EMPTY))
        return DefaultExtractorInput(source, 0, bytes.size.toLong())
    }

    /**
     * Each call passes an empty Format, a TimestampAdjuster at offset 0 and no response headers,
     * so the extractor choice rests only on the file extension, the sniffed bytes and the optional
     * caption formats.
     */
    private fun create(file: String, bytes: ByteArray, captions: List<Format>? = null): HlsMediaChunkExtractor =
        factory.createExtractor(Uri.parse(file), Format.Builder().build(), captions, TimestampAdjuster(0), emptyMap(), input(bytes), PlayerId.UNSET)

    @Test
    fun reusableExtractorsAreWrappedAndSignalEndOfInput() {
        // Five MPEG-TS null packets: sync byte, PID 0x1FFF, payload only.
        val ts = ByteArray(5 * 188) { i -> if (i % 188 == 0) 0x47 else if (i % 188 == 1) 0x1F else if (i % 188 in 2..3) -1 else 0x10 }
        // A .ts segment comes back wrapped, while a .aac segment over sixteen zero bytes comes
        // back unwrapped.
        assertTrue(create("segment.ts", ts) is RecreatableExtractor)
        assertFalse(create("segment.aac", ByteArray(16)) is RecreatableExtractor)

        // A fragmented MP4 with caption tracks made at init, and input that ends before its moov.
        val free = byteArrayOf(0, 0, 0, 8, 'f'.code.toByte(), 'r'.code.toByte(), 'e'.code.toByte(), 'e'.code.toByte())
        // The CEA-608 caption format is passed so that the MP4 extractor has tracks to build at
        // init, before any moov box is read.
        val extractor = create("segment.mp4", free, listOf(Format.Builder().setSampleMimeType(MimeTypes.APPLICATION_CEA608).build()))
        // Counts endTracks calls; the test expects exactly one, even though the input holds only
        // the eight-byte free box.
        var tracksEnded = 0
        extractor.init(object : ExtractorOutput {
            override fun track(id: Int, type: Int): TrackOutput = DiscardingTrackOutput()
            override fun endTracks() { tracksEnded++ }
            override fun seekMap(seekMap: SeekMap) {}
        })
        // A new input over the same bytes, separate from the one that create sniffed.
        val input = input(free)
        // read returns true while it wants more input, so the loop stops once the extractor
        // reports the end.
        while (extractor.read(input)) Unit
        assertEquals(1, tracksEnded)

        val vtt = Format.Builder().setSampleMimeType(MimeTypes.TEXT_VTT).build()
        // With parsing off, the same VTT format instance is returned; with parsing on, its sample
        // MIME type becomes the media3 cues type.
        assertSame(vtt, factory.experimentalParseSubtitlesDuringExtraction(false).getOutputTextFormat(vtt))
        assertEquals(MimeTypes.APPLICATION_MEDIA3_CUES, factory.experimentalParseSubtitlesDuringExtraction(true).getOutputTextFormat(vtt).sampleMimeType)
    }
}
