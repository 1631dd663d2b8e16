package com.valsafen.android.internal.track

import androidx.media3.common.g0
import androidx.media3.common.l0

import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality
import com.valsafen.android.internal.player.media3.Media3Player
import com.valsafen.android.internal.player.media3.Media3TrackUtils
import com.valsafen.android.internal.player.track.mediatrack.MediaTrackImpl
import com.valsafen.android.internal.player.track.mediatrack.quality.AudioQualityImpl
import com.valsafen.android.internal.player.track.nextTrackUid

/**
 * Wraps one Media3 audio track group as a MediaTrackImpl whose qualities follow the group's
 * formats in the same order.
 */
internal class AudioTrackAdapter(
    player: Media3Player,
    trackGroup: l0,
) : AbstractMediaTrack<AudioQuality>(player, trackGroup) {

    override val track: MediaTrackImpl

    init {
        // Reads the first entry of d, so the group must not be empty; it supplies the track-level
        // id, label and language.
        val format = mediaTrackGroup.d[0]

        track = MediaTrackImpl(
            uid = nextTrackUid(),
            id = format.a,
            label = format.b,
            language = format.d,
            kind = if ((format.f and 1) != 0) "main" else "alternative",
            onSwitchActiveQuality = this,
            qualities = Media3TrackUtils.getFormats(mediaTrackGroup).map {
                // A null id becomes an empty string, so every quality has a non-null id.
                AudioQualityImpl(
                    id = it.a ?: "",
                    uid = nextQualityId(),
                    name = it.b,
                    bandwidth = it.j,
                    codecs = it.k,
                    channels = it.G,
                    samplingRate = it.G,
                )
            },
        )
    }

    /**
     * When inactive, audio is turned off only if matchesOverride accepts the current override;
     * otherwise the existing selection is left untouched.
     */
    override fun applySelection() {
        if (isEnabled) {
            player.runTrackSelectionMutation {
                player.setAudioEnabled(true)
                player.setAudioSelectionOverride(
                    g0(
                        mediaTrackGroup,
                        targetQualityIndexes
                    )
                )
            }
        } else if (matchesOverride(player.getAudioSelectionOverride())) {
            player.runTrackSelectionMutation {
                player.setAudioEnabled(false)
                player.setAudioSelectionOverride(null)
            }
        }
    }

    override fun updateEnabled() {
        super.updateEnabled()

        // update static properties
        track.qualities.forEachIndexed { i, q ->
            val format = mediaTrackGroup.d[i]
            // Qualities were built in format order, so index i pairs each quality with its format;
            // a null id keeps the previous one.
            q as AudioQualityImpl
            q.update(
                id = format.a ?: q.id,
                name = format.b,
                bandwidth = format.j,
                codecs = format.k,
                samplingRate = format.G,
                channels = format.G,
            )
        }
    }

}
