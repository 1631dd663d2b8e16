package com.valsafen.android.internal.track

import com.valsafen.android.api.player.track.texttrack.TextTrackKind

private var nextQualityId = 0

// Non-standard track types for chapters and thumbnails
const val TRACK_TYPE_CHAPTERS: Int = 10001
const val TRACK_TYPE_THUMBNAILS: Int = 10002


/**
 * Only a METADATA track labelled exactly "thumbnails" maps to thumbnails. Any other kind,
 * including null, gives 3.
 */
fun getTextTrackType(kind: TextTrackKind?, label: String?): Int {
    return when {
        kind == TextTrackKind.CHAPTERS -> TRACK_TYPE_CHAPTERS
        kind == TextTrackKind.METADATA && label == "thumbnails" -> TRACK_TYPE_THUMBNAILS
        // Regular text track type
        else -> 3
    }
}

/**
 * Pre-increment, so the first id handed out is 1.
 */
fun nextQualityId(): Int = ++nextQualityId
