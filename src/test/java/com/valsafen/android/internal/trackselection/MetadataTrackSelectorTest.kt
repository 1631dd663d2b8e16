/*
 * Checks which track MetadataTrackSelector gives to a TRACK_TYPE_CHAPTERS renderer, and how
 * getTextTrackType maps a kind and a second argument to a track type. Each select call builds a
 * new selector over a single group of formats, adds an override if one is asked for, and returns
 * the chosen index from the selection.
 */
package com.valsafen.android.internal.trackselection

import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.common.Timeline
import androidx.media3.common.TrackGroup
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.exoplayer.RendererCapabilities
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.TrackGroupArray
import androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter
import com.valsafen.android.api.player.track.texttrack.TextTrackKind
import com.valsafen.android.internal.track.TRACK_TYPE_CHAPTERS
import com.valsafen.android.internal.track.TRACK_TYPE_THUMBNAILS
import com.valsafen.android.internal.track.getTextTrackType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MetadataTrackSelectorTest {
    /**
     * Reports every format as handled, so the choice rests only on overrides and selection flags.
     */
    private val chaptersRenderer = object : RendererCapabilities {
        override fun getName() = "chapters"
        override fun getTrackType() = TRACK_TYPE_CHAPTERS
        override fun supportsFormat(format: Format) = RendererCapabilities.create(C.FORMAT_HANDLED)
        override fun supportsMixedMimeTypeAdaptation() = RendererCapabilities.ADAPTIVE_NOT_SUPPORTED
    }

    /** The index the chapters renderer gets in a group of [formats], or null. */
    private fun select(vararg formats: Format, forced: Int? = null): Int? {
        val context = RuntimeEnvironment.getApplication()
        val selector = MetadataTrackSelector(context, AdaptiveTrackSelection.Factory())
        // selectTracks needs the selector initialized first; here it gets a no-op invalidation
        // listener and the shared bandwidth meter.
        selector.init({}, DefaultBandwidthMeter.getSingletonInstance(context))
        val group = TrackGroup(*formats)
        if (forced != null) {
            selector.parameters = selector.parameters.buildUpon().addOverride(TrackSelectionOverride(group, forced)).build()
        }
        val result = selector.selectTracks(arrayOf(chaptersRenderer), TrackGroupArray(group), MediaSource.MediaPeriodId(Any()), Timeline.EMPTY)
        // Slot 0 belongs to the only renderer and is null when nothing is chosen for it.
        return result.selections[0]?.getIndexInTrackGroup(0)
    }

    @Test
    fun chaptersGetForcedOverrideElseDefaultTrackElseNothing() {
        val plain = Format.Builder().setSampleMimeType(MimeTypes.TEXT_VTT).build()
        val default = plain.buildUpon().setSelectionFlags(C.SELECTION_FLAG_DEFAULT).build()
        // An override on index 0 beats the default flag on index 1; without one, the default track
        // wins; two plain tracks give no selection.
        assertEquals(0, select(plain, default, forced = 0))
        assertEquals(1, select(plain, default))
        assertEquals(null, select(plain, plain))

        // CHAPTERS maps to the chapters type even with null, METADATA with "thumbnails" to the
        // thumbnails type, and other metadata such as "id3" to the plain text type.
        assertEquals(TRACK_TYPE_CHAPTERS, getTextTrackType(TextTrackKind.CHAPTERS, null))
        assertEquals(TRACK_TYPE_THUMBNAILS, getTextTrackType(TextTrackKind.METADATA, "thumbnails"))
        assertEquals(C.TRACK_TYPE_TEXT, getTextTrackType(TextTrackKind.METADATA, "id3"))
    }
}
