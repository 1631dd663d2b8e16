/*
 * An audio quality whose channel count and sampling rate change only through update, which then
 * hands the shared fields to the base update.
 */
package com.valsafen.android.internal.player.track.mediatrack.quality

import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality

class AudioQualityImpl(
    id: String,
    uid: Int,
    name: String?,
    bandwidth: Int,
    codecs: String?,
    channels: Int,
    samplingRate: Int,
) : QualityImpl(id, uid, name, bandwidth.toLong(), codecs), AudioQuality {
    override var channels: Int = channels
        private set
    override var samplingRate: Int = samplingRate
        private set

    /**
     * Takes samplingRate before channels, the reverse of the constructor; a change in either one
     * alone fires the list's update event.
     */
    fun update(id: String, name: String?, bandwidth: Int, codecs: String?, samplingRate: Int, channels: Int) {
        val changed = samplingRate != this.samplingRate || channels != this.channels
        this.samplingRate = samplingRate
        this.channels = channels
        update(id, name, bandwidth.toLong(), codecs, changed)
    }
}
