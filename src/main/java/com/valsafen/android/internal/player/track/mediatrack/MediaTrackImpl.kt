/*
 * Holds a media track's fixed metadata and keeps its enabled state and target qualities in step
 * with an adapter. Reads and writes of isEnabled go straight to the adapter, with no local copy.
 * The target setters replace the local list before calling the adapter. The active quality is only
 * recorded here, through activeQualityChanged.
 */
package com.valsafen.android.internal.player.track.mediatrack

import com.valsafen.android.api.player.track.mediatrack.MediaTrack
import com.valsafen.android.api.player.track.mediatrack.quality.Quality
import com.valsafen.android.api.player.track.mediatrack.quality.QualityList
import com.valsafen.android.internal.player.track.mediatrack.quality.QualityImpl
import com.valsafen.android.internal.player.track.mediatrack.quality.QualityListImpl

/**
 * A media track whose enabled state and target qualities go to its [Adapter]. The targets are
 * stored before the adapter is told, because the adapter reads them back.
 */
open class MediaTrackImpl<Q : Quality>(
    override val id: String?,
    override val uid: Int,
    override val label: String?,
    override val language: String?,
    override val kind: String,
    qualities: List<Q>,
    private val onSwitchActiveQuality: Adapter<Q>,
) : MediaTrack<Q> {

    interface Adapter<Q> {
        fun isEnabled(): Boolean

        fun setEnabled(value: Boolean)

        fun setTargetQualities(targetQualities: List<Q>)

        fun setTargetQuality(quality: Q)
    }

    /**
     * Each QualityImpl gets this list as its back-reference, so its updates fire on this list;
     * qualities of other types are skipped, and the target lists never get a back-reference.
     */
    override val qualities: QualityList<Q> =
        QualityListImpl(qualities).also { list -> qualities.forEach { (it as? QualityImpl)?.list = list } }

    /**
     * Empty until the first target setter runs.
     */
    private var targets: QualityList<Q> = QualityListImpl(emptyList())

    override val targetQualities: QualityList<Q>
        get() = targets

    final override var activeQuality: Q? = null
        private set

    override var isEnabled: Boolean
        get() = onSwitchActiveQuality.isEnabled()
        set(value) = onSwitchActiveQuality.setEnabled(value)

    override fun setTargetQualities(targetQualities: List<Q>) {
        targets = QualityListImpl(targetQualities)
        onSwitchActiveQuality.setTargetQualities(targetQualities)
    }

    override fun setTargetQuality(quality: Q) {
        targets = QualityListImpl(listOf(quality))
        onSwitchActiveQuality.setTargetQuality(quality)
    }

    /**
     * The only way activeQuality changes; it stores the quality without firing an event or telling
     * the adapter.
     */
    fun activeQualityChanged(quality: Q) {
        activeQuality = quality
    }
}
