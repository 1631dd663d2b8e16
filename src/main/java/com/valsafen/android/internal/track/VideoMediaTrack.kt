package com.valsafen.android.internal.track

import androidx.media3.common.C
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks

import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality
import com.valsafen.android.internal.player.media3.Media3Player
import com.valsafen.android.internal.player.media3.getFormats
import com.valsafen.android.internal.player.track.TrackIdGenerator
import com.valsafen.android.internal.player.track.mediatrack.VideoMediaTrackImpl
import com.valsafen.android.internal.player.track.mediatrack.quality.VideoQualityImpl

class VideoMediaTrack(player: Media3Player, trackGroup: Tracks.Group): AbstractMediaTrack<VideoQuality>(player, trackGroup) {

    private val track: VideoMediaTrackImpl

    init {
        val formats = mediaTrackGroup.getFormats()
        // Skip trick-play formats
        val videoFormats = formats.filterNot { format ->
            (format.roleFlags and C.ROLE_FLAG_TRICK_PLAY) != 0
        }
        // first() throws if every format is a trick-play format, so at least one must not be.
        val defaultFormat = videoFormats.first()
        // Qualities keep the order of videoFormats, which updateEnabled relies on when it pairs
        // them by index. A null format.id becomes an empty id.
        val qualities = videoFormats.map { format -> VideoQualityImpl(
            format.id ?: "",
            nextQualityId(),
            format.label,
            format.bitrate.toLong(),
            format.codecs,
            format.width,
            format.height,
            format.frameRate.toDouble(),
            0.0,
        ) }
        // The main role flag of the default format decides between "main" and "alternative".
        track = VideoMediaTrackImpl(
            defaultFormat.id,
            TrackIdGenerator.nextTrackUid(),
            defaultFormat.label,
            defaultFormat.language,
            if ((defaultFormat.roleFlags and C.ROLE_FLAG_MAIN) != 0) "main" else "alternative",
            qualities,
            adapter = this,
        )
    }

    /**
     * When enabled, video is switched on and the override is set to the target indexes in one
     * batch. When disabled, the override is cleared only if it matches this track, so another
     * track's selection survives.
     */
    override fun applySelection() {
        if (isEnabled()) {
            getPlayer().runTrackSelectionMutation {
                getPlayer().setVideoEnabled(true)
                getPlayer().videoSelectionOverride = TrackSelectionOverride(mediaTrackGroup, getTargetQualityIndexes())
            }
        } else if (matchesOverride(getPlayer().videoSelectionOverride)) {
            getPlayer().runTrackSelectionMutation {
                getPlayer().setVideoEnabled(false)
                getPlayer().videoSelectionOverride = null
            }
        }
    }

    /**
     * Repeats the init filter so that index i of videoFormats lines up with quality i. A null
     * format.id keeps the existing id.
     */
    override fun updateEnabled() {
        super.updateEnabled()
        val formats = mediaTrackGroup.getFormats()
        // Skip trick-play formats
        val videoFormats = formats.filterNot { format ->
            (format.roleFlags and C.ROLE_FLAG_TRICK_PLAY) != 0
        }
        track.qualities.forEachIndexed { index, quality ->
            val format = videoFormats[index]
            (quality as VideoQualityImpl).update(
                format.id ?: quality.id,
                format.label,
                format.bitrate.toLong(),
                format.codecs,
                format.width,
                format.height,
                format.frameRate.toDouble()
            )
        }
    }

    override fun getTrack(): VideoMediaTrackImpl = track
}
