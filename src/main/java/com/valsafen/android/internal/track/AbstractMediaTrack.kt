package com.valsafen.android.internal.track

import androidx.media3.common.Format
import androidx.media3.common.TrackGroup
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks

import com.valsafen.android.api.player.track.mediatrack.quality.Quality
import com.valsafen.android.internal.player.media3.Media3Player
import com.valsafen.android.internal.player.track.mediatrack.MediaTrackImpl

/**
 * Provides a common base for media tracks that interact with the [Media3Player] to
 * update the track selection.
 */
abstract class AbstractMediaTrack<Q : Quality>(
    private val player: Media3Player,
    trackGroup: Tracks.Group,
) : MediaTrackImpl.Adapter<Q> {

    private var _isEnabled: Boolean = false
    private var lastActiveFormat: Format? = null

    var trackGroup: Tracks.Group = trackGroup
        set(value) {
            field = value
            updateEnabled()
        }
    val mediaTrackGroup: TrackGroup = trackGroup.mediaTrackGroup

    var isAvailable: Boolean = true
        private set

    abstract fun applySelection()
    abstract fun getTrack(): MediaTrackImpl<Q>

    fun getPlayer(): Media3Player = player

    /**
     * With no target qualities, every index from 0 until trackGroup.length is targeted. Otherwise each
     * target maps to its position in qualities. A disabled track always yields an empty list.
     */
    fun getTargetQualityIndexes(): List<Int> =
        if (isEnabled()) {
            val targetQualities = getTrack().targetQualities
            if (targetQualities.length() == 0) {
                (0 until trackGroup.length).toList()
            } else {
                targetQualities.map { getTrack().qualities.indexOf(it) }
            }
        } else {
            emptyList()
        }

    /**
     * Selection is re-applied only on a false-to-true change while target qualities exist. Staying
     * enabled or becoming disabled leaves the player untouched here.
     */
    open fun updateEnabled() {
        val wasEnabled = _isEnabled
        _isEnabled = trackGroup.isSelected()
        if (!wasEnabled && isEnabled() && getTrack().targetQualities.length() > 0) {
            applySelection()
        }
    }

    override fun isEnabled(): Boolean = _isEnabled

    /**
     * Clearing lastActiveFormat makes the next updateActiveQuality report its quality even if it
     * equals the current active quality.
     */
    fun setAvailable(value: Boolean) {
        if (!value) {
            lastActiveFormat = null
        }
        isAvailable = value
    }

    override fun setEnabled(value: Boolean) {
        _isEnabled = value
        applySelection()
    }

    override fun setTargetQualities(targetQualities: List<Q>) {
        applySelection()
    }

    override fun setTargetQuality(quality: Q) {
        applySelection()
    }

    fun updateActiveQuality(format: Format) {
        val qualityId = format.id
        // First look for an exact match with the quality id
        val activeTrackQuality = getTrack().qualities.find { it.id == qualityId }
            // Sometimes the id in the Format also contains something else (e.g. "0:45000").
            // In that case, attempt matching based on the rendition name.
            ?: getTrack().qualities.find { it.id.contains(":$qualityId") && it.name == format.label }
            ?: return
        // A null lastActiveFormat means nothing was reported since creation or since the track
        // became unavailable, so the quality is announced regardless.
        if (activeTrackQuality != getTrack().activeQuality || lastActiveFormat == null) {
            getTrack().activeQualityChanged(activeTrackQuality)
            lastActiveFormat = format
        }
    }

    /**
     * With no override given, the result falls back to trackGroup.isSelected().
     */
    fun matchesOverride(selectionOverride: TrackSelectionOverride?): Boolean =
        selectionOverride?.let { it.mediaTrackGroup == mediaTrackGroup } ?: trackGroup.isSelected()
}
