/*
 * Event classes for audio and video track list changes and quality updates, each bound to its
 * event type at construction and dated then by EventImpl. The two change events differ only in the
 * quality type of the track they carry.
 */
package com.valsafen.android.internal.event.track.mediatrack

import com.valsafen.android.api.event.track.mediatrack.audio.AudioTrackListEventTypes
import com.valsafen.android.api.event.track.mediatrack.quality.QualityEventTypes
import com.valsafen.android.api.player.track.mediatrack.MediaTrack
import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality
import com.valsafen.android.api.event.track.mediatrack.audio.ChangeEvent as AudioChangeEvent
import com.valsafen.android.api.event.track.mediatrack.video.ChangeEvent as VideoChangeEvent
import com.valsafen.android.api.event.track.mediatrack.video.VideoTrackListEventTypes
import com.valsafen.android.internal.event.EventImpl

internal class AudioChangeEventImpl(private val track: MediaTrack<AudioQuality>) :
    EventImpl(AudioTrackListEventTypes.CHANGE), AudioChangeEvent {
    override fun getTrack(): MediaTrack<AudioQuality> = track
}

internal class VideoChangeEventImpl(private val track: MediaTrack<VideoQuality>) :
    EventImpl(VideoTrackListEventTypes.CHANGE), VideoChangeEvent {
    override fun getTrack(): MediaTrack<VideoQuality> = track
}

/**
 * Carries nothing but its type and date.
 */
internal class QualityUpdateEvent : EventImpl(QualityEventTypes.UPDATE)
