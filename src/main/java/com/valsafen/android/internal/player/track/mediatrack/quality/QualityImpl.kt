/*
 * Base for qualities: the shared fields are read-only from outside and change only through the
 * protected update, which fires the owning list's UPDATE event when anything differs.
 */
package com.valsafen.android.internal.player.track.mediatrack.quality

import com.valsafen.android.api.player.track.mediatrack.quality.Quality

abstract class QualityImpl(
    id: String,
    override val uid: Int,
    name: String?,
    bandwidth: Long,
    codecs: String?,
) : Quality {
    final override var id: String = id
        private set
    final override var name: String? = name
        private set
    final override var bandwidth: Long = bandwidth
        private set
    final override var codecs: String? = codecs
        private set

    /** The list whose UPDATE event fires when this quality changes. */
    internal var list: QualityListImpl<*>? = null

    /**
     * Sets the fields all qualities have; [changed] tells whether the subclass changed its own.
     */
    protected fun update(id: String, name: String?, bandwidth: Long, codecs: String?, changed: Boolean) {
        // Returns with no event when nothing differs; for example, the same id, name, bandwidth
        // and codecs with changed false leave the quality as it is.
        if (!changed && id == this.id && name == this.name && bandwidth == this.bandwidth && codecs == this.codecs) return
        this.id = id
        this.name = name
        this.bandwidth = bandwidth
        this.codecs = codecs
        // No event fires when the quality was never attached to a list.
        list?.dispatchUpdate()
    }
}
