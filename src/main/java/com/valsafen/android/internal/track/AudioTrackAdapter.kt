/*
 * Wraps one Media3 audio track group as a MediaTrackImpl with one AudioQualityImpl per format, and
 * passes selection changes back to the Media3Player. applySelection enables audio with an override
 * for the target quality indexes, or clears audio only when the player's current override matches
 * this group. updateEnabled refreshes each quality's properties from the format at the same index
 * in the group.
 */
package com.valsafen.android.internal.track

import androidx.media3.common.C
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks

import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality
import com.valsafen.android.internal.player.media3.Media3Player
import com.valsafen.android.internal.player.media3.Media3TrackUtils
import com.valsafen.android.internal.player.track.mediatrack.MediaTrackImpl
import com.valsafen.android.internal.player.track.mediatrack.quality.AudioQualityImpl
import com.valsafen.android.internal.player.track.TrackIdGenerator

internal class AudioTrackAdapter(
    player: Media3Player,
    trackGroup: Tracks.Group,
) : AbstractMediaTrack<AudioQuality>(player, trackGroup) {

    private val track: MediaTrackImpl<AudioQuality>

    init {
        // Reads the first format, so the group must not be empty; it supplies the track-level
        // id, label and language.
        val format = mediaTrackGroup.getFormat(0)

        // kind is "main" only when the first format has C.ROLE_FLAG_MAIN set, e.g. roleFlags 0
        // gives "alternative".
        track = MediaTrackImpl(
            uid = TrackIdGenerator.nextTrackUid(),
            id = format.id,
            label = format.label,
            language = format.language,
            kind = if ((format.roleFlags and C.ROLE_FLAG_MAIN) != 0) "main" else "alternative",
            onSwitchActiveQuality = this,
            qualities = Media3TrackUtils.getFormats(mediaTrackGroup).map {
                // A format without an id gets an empty quality id.
                AudioQualityImpl(
                    id = it.id ?: "",
                    uid = nextQualityId(),
                    name = it.label,
                    bandwidth = it.bitrate,
                    codecs = it.codecs,
                    channels = it.channelCount,
                    samplingRate = it.sampleRate,
                )
            },
        )
    }

    override fun applySelection() {
        if (isEnabled()) {
            // Enabling audio and setting the override run together inside one
            // runTrackSelectionMutation block.
            getPlayer().runTrackSelectionMutation {
                getPlayer().setAudioEnabled(true)
                getPlayer().setAudioSelectionOverride(
                    TrackSelectionOverride(
                        mediaTrackGroup,
                        getTargetQualityIndexes()
                    )
                )
            }
        } else if (matchesOverride(getPlayer().getAudioSelectionOverride())) {
            // A disabled track clears audio only if the player's current override matches it, so
            // it leaves other tracks' overrides alone.
            getPlayer().runTrackSelectionMutation {
                getPlayer().setAudioEnabled(false)
                getPlayer().setAudioSelectionOverride(null)
            }
        }
    }

    override fun updateEnabled() {
        super.updateEnabled()

        // update static properties
        track.qualities.forEachIndexed { i, q ->
            val format = mediaTrackGroup.getFormat(i)
            // The cast holds because init builds only AudioQualityImpl entries.
            q as AudioQualityImpl
            // A null format id keeps the current id, while the other fields take the format's
            // values as they are.
            q.update(
                id = format.id ?: q.id,
                name = format.label,
                bandwidth = format.bitrate,
                codecs = format.codecs,
                samplingRate = format.sampleRate,
                channels = format.channelCount,
            )
        }
    }

    override fun getTrack(): MediaTrackImpl<AudioQuality> = track
}
