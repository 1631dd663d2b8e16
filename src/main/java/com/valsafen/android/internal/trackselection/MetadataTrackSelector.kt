/*
 * Adds a selection pass for the non-standard chapters and thumbnails renderer types on top of the
 * default track selector. The parent first fills a definition for every renderer. Then each
 * renderer of those two types gets its slot replaced. An override from the parameters on one of
 * its groups decides the selection if present. Otherwise the supported track with the default
 * selection flag and the highest FormatRank is picked.
 */
package com.valsafen.android.internal.trackselection

import android.content.Context

import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.TrackGroup
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.TrackSelectionParameters.AudioOffloadPreferences
import androidx.media3.exoplayer.RendererCapabilities
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.trackselection.ExoTrackSelection
import androidx.media3.exoplayer.trackselection.MappingTrackSelector

import com.valsafen.android.internal.track.TRACK_TYPE_CHAPTERS
import com.valsafen.android.internal.track.TRACK_TYPE_THUMBNAILS

/**
 * Extends the default track selector with selection of the non-standard chapters and
 * thumbnails track types.
 */
class MetadataTrackSelector(context: Context, trackSelectionFactory: ExoTrackSelection.Factory) : DefaultTrackSelector(
    context,
    trackSelectionFactory,
) {

    override fun selectAllTracks(
        mappedTrackInfo: MappingTrackSelector.MappedTrackInfo,
        rendererFormatSupports: Array<Array<IntArray>>,
        rendererMixedMimeTypeAdaptationSupports: IntArray,
        params: DefaultTrackSelector.Parameters
    ): Array<ExoTrackSelection.Definition?> {
        // Running the parent first leaves every other renderer with the parent's choice; only
        // chapters and thumbnails slots are rewritten below.
        val definitions = super.selectAllTracks(
            mappedTrackInfo,
            rendererFormatSupports,
            rendererMixedMimeTypeAdaptationSupports,
            params
        )
        for (i in 0 until mappedTrackInfo.rendererCount) {
            val rendererType = mappedTrackInfo.getRendererType(i)
            when (rendererType) {
                TRACK_TYPE_CHAPTERS, TRACK_TYPE_THUMBNAILS -> {
                    val groups = mappedTrackInfo.getTrackGroups(i)
                    var forceTrackSelection: TrackSelectionOverride? = null
                    // Looks up overrides keyed by each of this renderer's groups, so overrides for
                    // groups of other renderers are never considered here.
                    repeat(groups.length) { groupIndex ->
                        val group = groups.get(groupIndex)
                        val override = params.overrides[group]
                        if (override != null) {
                            // The first override found is kept unless it has no track indices and
                            // a later one has some. For example, group A with empty indices and
                            // group B with [0] gives B, while A with [1] and B with [0] keeps A.
                            if (forceTrackSelection == null || forceTrackSelection!!.trackIndices.isEmpty() && !override.trackIndices.isEmpty()) {
                                forceTrackSelection = override
                            }
                        }
                    }
                    // Once any override exists, the default-flag search is skipped entirely, so an
                    // empty override disables the renderer instead of falling back.
                    val selection = if (forceTrackSelection != null) {
                        forceTrackSelection!!.takeIf {
                            it.trackIndices.isNotEmpty()
                        }?.let {
                            val trackGroup = it.mediaTrackGroup
                            // The override's own media group must be one of this renderer's
                            // groups; otherwise the renderer gets no selection.
                            if (groups.indexOf(trackGroup) != -1) {
                                ExoTrackSelection.Definition(trackGroup, *it.trackIndices.toIntArray())
                            } else {
                                null
                            }
                        }
                    } else {
                        val trackGroups = mappedTrackInfo.getTrackGroups(i)
                        val formatSupport = rendererFormatSupports[i]
                        if (params.audioOffloadPreferences.audioOffloadMode != AudioOffloadPreferences.AUDIO_OFFLOAD_MODE_REQUIRED) {
                            var defaultGroup: TrackGroup? = null
                            var defaultTrackIndex = 0
                            var defaultFormatRank: FormatRank? = null
                            repeat(trackGroups.length) { groupIndex ->
                                val trackGroup = trackGroups.get(groupIndex)
                                val trackFormatSupport = formatSupport[groupIndex]
                                // Tracks are ranked only if supported, where
                                // exceedRendererCapabilitiesIfNecessary lets formats beyond the
                                // renderer's capabilities pass this check.
                                repeat(trackGroup.length) { trackIndex ->
                                    if (RendererCapabilities.isFormatSupported(
                                            trackFormatSupport[trackIndex],
                                            params.exceedRendererCapabilitiesIfNecessary
                                        )
                                    ) {
                                        val rank = FormatRank(
                                            trackGroup.getFormat(trackIndex),
                                            trackFormatSupport[trackIndex]
                                        )
                                        // Only tracks with the default selection flag compete. A tie
                                        // keeps the earliest track because replacing it needs a
                                        // strictly greater rank.
                                        if (rank.isDefault && (defaultFormatRank == null || rank > defaultFormatRank!!)) {
                                            defaultGroup = trackGroup
                                            defaultTrackIndex = trackIndex
                                            defaultFormatRank = rank
                                        }
                                    }
                                }
                            }
                            // If no supported track has that flag set, this renderer gets no
                            // selection.
                            if (defaultGroup != null) {
                                // Selects exactly one track, so chapters and thumbnails never
                                // adapt between tracks.
                                ExoTrackSelection.Definition(defaultGroup!!, defaultTrackIndex)
                            } else {
                                null
                            }
                        } else {
                            // Audio offload required: nothing is selected
                            null
                        }
                    }
                    // Overwrites the parent's definition even with null, which leaves this
                    // renderer with no track.
                    definitions[i] = selection
                }
            }
        }
        return definitions
    }

    /**
     * Orders candidate formats for the default-flag search.
     */
    class FormatRank(format: Format, formatSupport: Int): Comparable<FormatRank> {
        val isDefault: Boolean = (format.selectionFlags and C.SELECTION_FLAG_DEFAULT) != 0
        val isWithinRendererCapabilities: Boolean = RendererCapabilities.isFormatSupported(
            formatSupport,
            false
        )

        /**
         * Compares renderer capability before the default flag, with false ranking below true.
         * Since only default-flagged tracks compete, capability alone decides. Say an earlier
         * track passed only by exceeding capabilities and a later one is within them: the later
         * track ranks higher and replaces it.
         */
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
