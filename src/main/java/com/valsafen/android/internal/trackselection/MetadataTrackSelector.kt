package com.valsafen.android.internal.trackselection

import android.content.Context

import androidx.media3.common.f0_2
import androidx.media3.common.g0
import androidx.media3.common.p_2
import androidx.media3.exoplayer.trackselection.k
import androidx.media3.exoplayer.trackselection.s
import androidx.media3.exoplayer.trackselection.t
import androidx.media3.exoplayer.trackselection.u
import androidx.media3.exoplayer.trackselection.w

import com.valsafen.android.internal.track.TRACK_TYPE_CHAPTERS
import com.valsafen.android.internal.track.TRACK_TYPE_THUMBNAILS

import w2.m0_2

/**
 * Extends the default track selector with selection of the non-standard chapters and
 * thumbnails track types.
 */
class MetadataTrackSelector(context: Context, trackSelectionFactory: u) : s(
    context,
    trackSelectionFactory,
) {

    /**
     * The default selection runs first. Only entries for chapter or thumbnail renderers are then
     * replaced, and all other entries are returned as the parent produced them.
     */
    override fun selectAllTracks(
        mappedTrackInfo: w,
        rendererFormatSupports: Array<Array<IntArray>>,
        rendererMixedMimeTypeAdaptationSupports: IntArray,
        params: k
    ): Array<t?> {
        val ts = super.selectAllTracks(
            mappedTrackInfo,
            rendererFormatSupports,
            rendererMixedMimeTypeAdaptationSupports,
            params
        )
        for (i in 0 until mappedTrackInfo.a) {
            val rendererType = mappedTrackInfo.b[i]
            when (rendererType) {
                TRACK_TYPE_CHAPTERS, TRACK_TYPE_THUMBNAILS -> {
                    val groups = mappedTrackInfo.c[i]
                    // The first override found wins, except that a later non-empty override
                    // replaces an earlier empty one.
                    var forceTrackSelection: g0? = null
                    repeat(groups.a) { groupIndex ->
                        val group = groups.a(groupIndex)
                        val override = params.overrides[group]
                        if (override != null) {
                            if (forceTrackSelection == null || forceTrackSelection!!.b.isEmpty() && !override.b.isEmpty()) {
                                forceTrackSelection = override
                            }
                        }
                    }
                    val selection = if (forceTrackSelection != null) {
                        // An empty override leaves this renderer with no selection. An override
                        // whose group is not among this renderer's groups is dropped the same way.
                        forceTrackSelection!!.takeIf {
                            it.b.isNotEmpty()
                        }?.let {
                            val trackGroup = it.a
                            if (groups.b(trackGroup) != -1) {
                                t(trackGroup, *it.b.toIntArray())
                            } else {
                                null
                            }
                        }
                    } else {
                        val trackGroups = mappedTrackInfo.c[i]
                        val formatSupport = rendererFormatSupports[i]
                        if (params.audioOffloadPreferences.a != 2) {
                            var defaultGroup: f0_2? = null
                            var defaultTrackIndex = 0
                            var defaultFormatRank: FormatRank? = null
                            repeat(trackGroups.a) { groupIndex ->
                                val trackGroup = trackGroups.a(groupIndex)
                                val trackFormatSupport = formatSupport[groupIndex]
                                repeat(trackGroup.a) { trackGroupIndex ->
                                    if (m0_2.a(
                                            trackFormatSupport[trackGroupIndex],
                                            params.f
                                        )
                                    ) {
                                        val trackScore = FormatRank(
                                            trackGroup.d[trackGroupIndex],
                                            trackFormatSupport[trackGroupIndex]
                                        )
                                        // Only tracks with bit 1 of format.e set compete. A tie
                                        // keeps the earliest track because replacing it needs a
                                        // strictly greater rank.
                                        if (trackScore.isDefault && (defaultFormatRank == null || trackScore > defaultFormatRank!!)) {
                                            defaultGroup = trackGroup
                                            defaultTrackIndex = trackGroupIndex
                                            defaultFormatRank = trackScore
                                        }
                                    }
                                }
                            }
                            // If no supported track has that bit set, this renderer gets no
                            // selection.
                            if (defaultGroup != null) {
                                t(defaultGroup!!, defaultTrackIndex)
                            } else {
                                null
                            }
                        } else {
                            // Offload mode 2: nothing is selected
                            null
                        }
                    }
                    ts[i] = selection
                }
            }
        }
        return ts
    }

    /**
     * Ranks compare isWithinRendererCapabilities first, then isDefault. In Boolean order false
     * sorts before true, so true ranks higher.
     */
    class FormatRank(format: p_2, trackScore: Int): Comparable<FormatRank> {
        val isDefault: Boolean = (format.e and 1) != 0
        val isWithinRendererCapabilities: Boolean = m0_2.a(
            trackScore,
            false
        )

        override fun compareTo(other: FormatRank): Int {
            return compareValuesBy(
                this,
                other,
                { it.isWithinRendererCapabilities },
                { it.isDefault }
            )
        }
    }
}
