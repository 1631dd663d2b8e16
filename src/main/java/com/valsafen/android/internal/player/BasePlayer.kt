/*
 * Base of the player layer that sits in front of a content player. It keeps integrations of types
 * that subclasses do not handle in a list, records the last ERROR of the content player it was
 * built with, and forwards reset and setSource to the current delegate. swapPlayer replaces the
 * delegate and notifies onPlayerSwapped. dispatchEvent and destroy always use the player given at
 * construction.
 */
package com.valsafen.android.internal.player

import android.os.Looper
import com.valsafen.android.api.Integration
import com.valsafen.android.api.IntegrationType
import com.valsafen.android.api.ValsaFenConfig
import com.valsafen.android.api.event.Event
import com.valsafen.android.api.event.EventListener
import com.valsafen.android.api.event.player.PlayerEventTypes
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.internal.util.ResultCallback

/**
 * Forwards to a content player: first the one it was built with, then whichever one swapPlayer
 * puts on top. Events are dispatched on the content player it was built with.
 */
open class BasePlayer(private val basePlayer: ContentPlayer) {
    /**
     * The content player that play, pause, time and source calls go to.
     */
    var delegate: ContentPlayer = basePlayer
        private set

    /**
     * Told of each player that swapPlayer puts on top.
     */
    var onPlayerSwapped: ((ContentPlayer) -> Unit)? = null

    /** Integrations of types the subclass does not handle itself. */
    private val otherIntegrations = mutableListOf<Integration>()
    private var contentError: String? = null
    private var destroyed = false

    init {
        // The listener is only on the construction player, so errors from a swapped-in player are
        // not recorded here.
        basePlayer.addEventListener(PlayerEventTypes.ERROR, EventListener { contentError = it.errorObject.message })
    }

    open fun addIntegration(integration: Integration) {
        otherIntegrations.add(integration)
    }

    open fun removeIntegration(integration: Integration) {
        otherIntegrations.remove(integration)
    }

    /**
     * If two integrations share a type, the one added first is returned.
     */
    open fun getIntegration(integrationType: IntegrationType): Integration? =
        otherIntegrations.firstOrNull { it.type == integrationType }

    /**
     * The last error of the content player, until reset.
     */
    open val error: String?
        get() = contentError

    open fun destroy(detachOnly: Boolean, callback: ResultCallback<Void?>?) {
        destroyed = true
        // With detachOnly the content player is left alive and only this object is marked
        // destroyed. The callback runs synchronously either way.
        if (!detachOnly) {
            basePlayer.destroy()
        }
        callback?.onResult(null)
    }

    open fun reset(callback: ResultCallback<Void?>?) {
        // The error is cleared before the delegate resets, so an ERROR raised during the reset is
        // still recorded.
        contentError = null
        delegate.reset()
        callback?.onResult(null)
    }

    open fun setSource(source: SourceDescription?, config: ValsaFenConfig, callback: ResultCallback<Void?>?) {
        // The callback runs as soon as the delegate returns, not when the media has loaded.
        delegate.setSource(source)
        callback?.onResult(null)
    }

    fun dispatchEvent(event: Event) {
        basePlayer.dispatchEvent(event)
    }

    fun isDestroyed(): Boolean = destroyed

    fun swapPlayer(player: ContentPlayer) {
        delegate = player
        onPlayerSwapped?.invoke(player)
    }

    fun checkRegistersOnMainThread() {
        // Throws IllegalStateException with this message when called on any thread other than the
        // main looper's.
        check(Looper.myLooper() == Looper.getMainLooper()) { "Integrations must be added and removed on the main thread" }
    }
}
