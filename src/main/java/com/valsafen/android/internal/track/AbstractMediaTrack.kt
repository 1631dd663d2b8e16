package com.valsafen.android.internal.track

import androidx.media3.common.f0_2
import androidx.media3.common.g0
import androidx.media3.common.l0
import androidx.media3.common.p_2

import com.valsafen.android.api.player.track.mediatrack.quality.Quality
import com.valsafen.android.internal.player.media3.Media3Player
import com.valsafen.android.internal.player.track.mediatrack.MediaTrackImpl

/**
 * Provides a common base for media tracks that interact with the [Media3Player] to
 * update the track selection.
 */
abstract class AbstractMediaTrack<Q : Quality>(
    private val player: Media3Player,
    trackGroup: l0,
) : MediaTrackImpl.Adapter<Q> {

    private var _isEnabled: Boolean = false
    private var lastActiveFormat: p_2? = null

    var trackGroup: l0 = trackGroup
        set(value) {
            field = value
            updateEnabled()
        }
    val mediaTrackGroup: f0_2 = trackGroup.b

    var isAvailable: Boolean = true
        private set

    abstract fun applySelection()
    abstract fun getTrack(): MediaTrackImpl<Q>

    fun getPlayer(): Media3Player = player

    /**
     * With no target qualities, every index from 0 until trackGroup.a is targeted. Otherwise each
     * target maps to its position in qualities. A disabled track always yields an empty list.
     */
    fun getTargetQualityIndexes(): List<Int> =
        if (isEnabled()) {
            val targetQualities = getTrack().targetQualities
            if (targetQualities.length() == 0) {
                (0 until trackGroup.a).toList()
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
        _isEnabled = trackGroup.a()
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

    fun updateActiveQuality(format: p_2) {
        val qualityId = format.a
        // First look for an exact match with the quality id
        val activeTrackQuality = getTrack().qualities.find { it.id == qualityId }
            // Sometimes the id in the Format also contains something else (e.g. "0:45000").
            // In that case, attempt matching based on the rendition name.
            ?: getTrack().qualities.find { it.id.contains(":$qualityId") && it.name == format.b }
            ?: return
        // A null lastActiveFormat means nothing was reported since creation or since the track
        // became unavailable, so the quality is announced regardless.
        if (activeTrackQuality != getTrack().activeQuality || lastActiveFormat == null) {
            getTrack().activeQualityChanged(activeTrackQuality)
            lastActiveFormat = format
        }
    }

    /**
     * With no override given, the result falls back to trackGroup.a().
     */
    fun matchesOverride(g: g0?): Boolean =
        g?.let { it.a == mediaTrackGroup } ?: trackGroup.a()
}
