/*
 * Lets the caller end the tracks of an extractor that stops without calling endTracks: it records
 * each track output created and whether endTracks ran, forwarding every call unchanged.
 */
package com.valsafen.android.internal.hls

import androidx.media3.extractor.ExtractorOutput
import androidx.media3.extractor.SeekMap
import androidx.media3.extractor.TrackOutput

/**
 * Passes everything on to [output] and keeps the track outputs made through it.
 */
internal class TrackingExtractorOutput(private val output: ExtractorOutput) : ExtractorOutput {
    private val trackOutputs = ArrayList<TrackOutput>()
    private var tracksEnded = false

    override fun track(id: Int, type: Int): TrackOutput = output.track(id, type).also { trackOutputs.add(it) }

    override fun endTracks() {
        tracksEnded = true
        output.endTracks()
    }

    override fun seekMap(seekMap: SeekMap) = output.seekMap(seekMap)

    /**
     * The input has ended: tracks that were made but not ended yet are ended, so the stream
     * stops waiting for more of them.
     */
    fun signalEndOfInput() {
        // With no tracks created, or endTracks already called, it does nothing, so this never adds
        // a second endTracks.
        if (!tracksEnded && trackOutputs.isNotEmpty()) endTracks()
    }
}
