package com.valsafen.android.internal.track

import androidx.media3.common.Metadata
import androidx.media3.common.TrackGroup
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks

import com.valsafen.android.api.player.track.texttrack.TextTrackKind
import com.valsafen.android.api.player.track.texttrack.TextTrackMode
import com.valsafen.android.api.player.track.texttrack.TextTrackReadyState
import com.valsafen.android.api.player.track.texttrack.TextTrackType
import com.valsafen.android.internal.player.media3.Media3Player
import com.valsafen.android.internal.player.track.TrackIdGenerator
import com.valsafen.android.internal.player.track.texttrack.TextTrackImpl

import kotlin.time.Duration

/**
 * A [TextTrackImpl.Adapter] implementation for metadata tracks backed by
 * one or more Media3 track groups.
 *
 * Keeps the metadata text track mode in sync with the track selection
 * of the Media3 player.
 */
internal abstract class MetadataTrackAdapter<TMetadata : Metadata.Entry>(
    private val player: Media3Player,
    trackGroup: Tracks.Group,
    private val trackType: TextTrackType
) : TextTrackImpl.Adapter {

    /**
     * One text track may be backed by several groups; updateTrackGroup adds or replaces entries
     * here.
     */
    private var trackGroups = mutableListOf(trackGroup)

    /**
     * The media track group represented by this adapter.
     */
    val mediaTrackGroup: TrackGroup = trackGroup.mediaTrackGroup

    // The text track exposed by this adapter
    val track: TextTrackImpl

    /**
     * Metadata mode state.
     */
    private var _mode = TextTrackMode.DISABLED

    init {
        val format = mediaTrackGroup.getFormat(0)
        track = TextTrackImpl(
            uid = TrackIdGenerator.nextTrackUid(),
            id = format.id,
            label = format.label,
            language = format.language,
            kind = TextTrackKind.METADATA.type,
            inBandMetadataTrackDispatchType = "",
            readyState = TextTrackReadyState.NONE,
            type = trackType,
            associatedTrack = null,
            isDefault = false,
            adapter = this
        )
        // The initial mode comes from the current selection; a change event fires only if that
        // differs from DISABLED.
        updateMode()
    }

    /**
     * Update the mode based on whether any of the track groups is selected.
     */
    fun updateMode() {
        val prevMode = _mode
        // A selected group always maps to HIDDEN, never SHOWING; any one selected group is enough.
        if (trackGroups.any { it.isSelected() }) {
            _mode = TextTrackMode.HIDDEN
        } else if (_mode != TextTrackMode.DISABLED) {
            _mode = TextTrackMode.DISABLED
        }
        // A change event fires only on an actual transition, not on every call.
        if (_mode != prevMode) {
            track.change()
        }
    }

    override fun getMode(): TextTrackMode = _mode

    override fun setMode(mode: TextTrackMode) {
        // Setting the same mode is a no-op, with no selection update and no change event.
        if (_mode == mode) return
        _mode = mode
        // One override per group: DISABLED selects no indexes, any other mode selects all, e.g.
        // a group of length 3 gives [0, 1, 2].
        val overrides = trackGroups.map { trackGroup ->
            TrackSelectionOverride(
                trackGroup.mediaTrackGroup,
                if (_mode == TextTrackMode.DISABLED) emptyList() else (0 until trackGroup.mediaTrackGroup.length).toList()
            )
        }
        player.updateMetadataTrackSelections(overrides)
        track.change()
    }

    abstract fun onMetadata(entry: TMetadata, time: Duration)

    fun updateTrackGroup(trackGroup: Tracks.Group) {
        // Groups are matched by mediaTrackGroup; a match replaces the stored entry, else it is appended, and the
        // mode is recomputed either way.
        val index = trackGroups.indexOfFirst { it.mediaTrackGroup == trackGroup.mediaTrackGroup }
        if (index < 0) {
            trackGroups.add(trackGroup)
        } else {
            trackGroups[index] = trackGroup
        }
        updateMode()
    }

}
