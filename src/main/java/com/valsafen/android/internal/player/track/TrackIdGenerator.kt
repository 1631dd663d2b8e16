/*
 * Hands out process-wide ids from two separate atomic counters, one for tracks and one for cues,
 * so two concurrent calls get different values.
 */
package com.valsafen.android.internal.player.track

import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

/**
 * Unique, increasing uids for tracks and cues; the first of each is 1.
 */
object TrackIdGenerator {
    private val trackUid = AtomicInteger()
    private val cueUid = AtomicLong()

    fun nextTrackUid(): Int = trackUid.incrementAndGet()

    fun nextCueUid(): Long = cueUid.incrementAndGet()
}
