/*
 * A video quality whose size and frame rate change only through update, which folds a change in
 * any of them into the base update's decision to fire.
 */
package com.valsafen.android.internal.player.track.mediatrack.quality

import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality

class VideoQualityImpl(
    id: String,
    uid: Int,
    name: String?,
    bandwidth: Long,
    codecs: String?,
    width: Int,
    height: Int,
    frameRate: Double,
    @Suppress("UNUSED_PARAMETER") reserved: Double,
) : QualityImpl(id, uid, name, bandwidth, codecs), VideoQuality {
    override var width: Int = width
        private set
    override var height: Int = height
        private set
    override var frameRate: Double = frameRate
        private set

    /**
     * For example, the same id, name, bandwidth and codecs with height going from 720 to 1080 set
     * changed to true, so the base update stores everything and fires the list's event.
     */
    fun update(id: String, name: String?, bandwidth: Long, codecs: String?, width: Int, height: Int, frameRate: Double) {
        val changed = width != this.width || height != this.height || frameRate != this.frameRate
        this.width = width
        this.height = height
        this.frameRate = frameRate
        update(id, name, bandwidth, codecs, changed)
    }
}
