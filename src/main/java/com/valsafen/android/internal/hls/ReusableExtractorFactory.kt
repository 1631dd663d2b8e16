/*
 * Creates HLS chunk extractors through a wrapped HlsExtractorFactory, and when the created
 * extractor reports itself reusable it returns it inside a RecreatableExtractor instead of as it
 * is. The subtitle and codec settings go unchanged to the wrapped factory, and each setter returns
 * this wrapper, so chained configuration keeps the wrapping factory in use.
 */
package com.valsafen.android.internal.hls

import android.net.Uri
import androidx.media3.common.Format
import androidx.media3.common.util.TimestampAdjuster
import androidx.media3.exoplayer.analytics.PlayerId
import androidx.media3.exoplayer.hls.HlsExtractorFactory
import androidx.media3.exoplayer.hls.HlsMediaChunkExtractor
import androidx.media3.extractor.ExtractorInput
import androidx.media3.extractor.text.SubtitleParser

/**
 * An extractor factory that wraps reusable extractors in a [RecreatableExtractor].
 */
internal class ReusableExtractorFactory(private val factory: HlsExtractorFactory) : HlsExtractorFactory {

    override fun createExtractor(
        uri: Uri,
        format: Format,
        list: List<Format>?,
        timestampAdjuster: TimestampAdjuster,
        responseHeaders: Map<String, List<String>>,
        sniffingExtractorInput: ExtractorInput,
        playerId: PlayerId
    ): HlsMediaChunkExtractor {
        val extractor =
            factory.createExtractor(
                uri,
                format,
                list,
                timestampAdjuster,
                responseHeaders,
                sniffingExtractorInput,
                playerId
            )

        // Only reusable extractors are wrapped. The RecreatableExtractor routes output through a
        // TrackingExtractorOutput, signals end of input once read returns false, and wraps again
        // on recreate. Non-reusable extractors come back unchanged.
        return if (extractor.isReusable) RecreatableExtractor(extractor) else extractor
    }

    override fun getOutputTextFormat(sourceFormat: Format): Format {
        return factory.getOutputTextFormat(sourceFormat)
    }

    override fun experimentalParseSubtitlesDuringExtraction(parseSubtitlesDuringExtraction: Boolean): ReusableExtractorFactory {
        factory.experimentalParseSubtitlesDuringExtraction(parseSubtitlesDuringExtraction)
        // Returning this rather than the wrapped factory's result keeps callers on the wrapper.
        return this
    }

    override fun experimentalSetCodecsToParseWithinGopSampleDependencies(codecsToParseWithinGopSampleDependencies: Int): ReusableExtractorFactory {
        factory.experimentalSetCodecsToParseWithinGopSampleDependencies(codecsToParseWithinGopSampleDependencies)
        return this
    }

    override fun setSubtitleParserFactory(subtitleParserFactory: SubtitleParser.Factory): ReusableExtractorFactory {
        factory.setSubtitleParserFactory(subtitleParserFactory)
        return this
    }
}
