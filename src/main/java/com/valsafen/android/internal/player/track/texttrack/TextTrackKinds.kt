/*
 * Reports whether a text track kind is one that is shown on screen: subtitles or captions.
 */
package com.valsafen.android.internal.player.track.texttrack

import com.valsafen.android.api.player.track.texttrack.TextTrackKind

fun isVisibleTextTrackKind(textTrackKind: String?): Boolean {
  return textTrackKind == TextTrackKind.SUBTITLES.type ||
    textTrackKind == TextTrackKind.CAPTIONS.type
}
