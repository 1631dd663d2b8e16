package com.valsafen.android.internal.hls

import androidx.media3.exoplayer.hls.HlsMediaChunkExtractor
import androidx.media3.extractor.ExtractorInput
import androidx.media3.extractor.ExtractorOutput

/**
 * Extractor wrapper that hands the wrapped extractor a [TrackingExtractorOutput] around the given output.
 *
 * It also adds a `signalEndOfInput` call to [TrackingExtractorOutput] once the wrapped extractor reports that the
 * input has ended. Recreating it yields a new wrapper around the recreated extractor.
 */
class RecreatableExtractor(private val extractor: HlsMediaChunkExtractor) : HlsMediaChunkExtractor {

    /**
     * Stays null until init runs; a read before init sends no end-of-input signal.
     */
    private var extractorOutput: TrackingExtractorOutput? = null

    override fun init(extractorOutput: ExtractorOutput) {
        val trackingOutput = TrackingExtractorOutput(extractorOutput)
        // Kept so read can signal the same tracking output the wrapped extractor writes to.
        this.extractorOutput = trackingOutput
        extractor.init(trackingOutput)
    }

    override fun read(extractorInput: ExtractorInput): Boolean {
        val read = extractor.read(extractorInput)
        // A false result means the input has ended, so the tracking output is told before the
        // result is passed on.
        if (!read) {
            extractorOutput?.signalEndOfInput()
        }
        return read
    }

    override fun recreate(): HlsMediaChunkExtractor {
        // The recreated extractor gets a new wrapper with no output; tracking starts again when
        // init is called on it.
        return RecreatableExtractor(extractor.recreate())
    }

    override fun isPackedAudioExtractor(): Boolean {
        return extractor.isPackedAudioExtractor
    }

    override fun isReusable(): Boolean {
        return extractor.isReusable
    }

    override fun onTruncatedSegmentParsed() {
        extractor.onTruncatedSegmentParsed()
    }
}
