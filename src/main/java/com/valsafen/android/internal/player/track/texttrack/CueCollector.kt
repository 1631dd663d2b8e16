package com.valsafen.android.internal.player.track.texttrack

import com.valsafen.android.internal.player.track.texttrack.cue.TextTrackCueBase
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/**
 * Collects the cues that overlap the given [from]..[to] range, without duplicates,
 * into the given [collection] (which may already contain other cues).
 * Assumes that all cues of the [trackImpl] are sorted in increasing start time order.
 */
internal fun collectCuesBetween(trackImpl: TextTrackImpl, from: Duration, to: Duration, collection: MutableCollection<TextTrackCueBase>) {
  for (cue in trackImpl.cues.asList()) {
    // A cue starting exactly at to is still collected.
    if (cue.startTime.seconds > to) {
      // Because the list is assumed to be in increasing start time order, we know we're done now.
      break
    }
    // A cue ending exactly at from does not overlap and is skipped. The contains check keeps cues
    // already in the collection from being added twice.
    if (from < cue.endTime.seconds && !collection.contains(cue)) {
      collection.add(cue)
    }
  }
}
