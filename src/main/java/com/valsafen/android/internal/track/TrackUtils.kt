package com.valsafen.android.internal.track

import androidx.media3.common.C
import com.valsafen.android.api.player.track.texttrack.TextTrackKind

private var nextQualityId = 0

// Non-standard track types for chapters and thumbnails
const val TRACK_TYPE_CHAPTERS: Int = 10001
const val TRACK_TYPE_THUMBNAILS: Int = 10002


/**
 * Only a METADATA track labelled exactly "thumbnails" maps to thumbnails. Any other kind,
 * including null, gives the text track type.
 */
fun getTextTrackType(kind: TextTrackKind?, label: String?): Int {
    return when {
        kind == TextTrackKind.CHAPTERS -> TRACK_TYPE_CHAPTERS
        kind == TextTrackKind.METADATA && label == "thumbnails" -> TRACK_TYPE_THUMBNAILS
        // Regular text track type
        else -> C.TRACK_TYPE_TEXT
    }
}

/**
 * Pre-increment, so the first id handed out is 1.
 */
fun nextQualityId(): Int = ++nextQualityId
