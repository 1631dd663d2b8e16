/*
 * Common interface for the players that play content. It lets the player layer forward surface,
 * source, playback, time, rate and event calls to whichever implementation is current, without
 * knowing its type.
 */
package com.valsafen.android.internal.player

import android.view.Surface
import com.valsafen.android.api.event.Event
import com.valsafen.android.api.event.EventDispatcher
import com.valsafen.android.api.player.AspectRatio
import com.valsafen.android.api.source.SourceDescription

/**
 * The player that plays the content. Integrations may put their own in front of it (see
 * RoutableIntegration); each one forwards to the next.
 */
interface ContentPlayer : EventDispatcher<Event> {
    fun setSurface(surface: Surface?)

    fun setAspectRatio(aspectRatio: AspectRatio)

    fun setSource(source: SourceDescription?)

    val source: SourceDescription?

    fun play()

    fun pause()

    val isPaused: Boolean

    /** Seconds. */
    var currentTime: Double

    var playbackRate: Double

    fun dispatchEvent(event: Event)

    fun reset()

    fun destroy()
}
