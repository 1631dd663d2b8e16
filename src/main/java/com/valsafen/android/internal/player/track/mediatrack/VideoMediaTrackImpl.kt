/*
 * Fixes the quality type to video while taking VideoQualityImpl, so every quality gets its list
 * back-reference in the base constructor.
 */
package com.valsafen.android.internal.player.track.mediatrack

import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality
import com.valsafen.android.internal.player.track.mediatrack.quality.VideoQualityImpl

class VideoMediaTrackImpl(
    id: String?,
    uid: Int,
    label: String?,
    language: String?,
    kind: String,
    qualities: List<VideoQualityImpl>,
    adapter: Adapter<VideoQuality>,
) : MediaTrackImpl<VideoQuality>(id, uid, label, language, kind, qualities, adapter)
