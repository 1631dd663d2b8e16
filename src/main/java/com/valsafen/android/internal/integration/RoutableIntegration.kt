package com.valsafen.android.internal.integration

import com.valsafen.android.api.Integration
import com.valsafen.android.internal.player.ContentPlayer
import com.valsafen.android.internal.util.ResultCallback

/**
 * Integration that attaches content-targeted functionality to the used content-player. Used in
 * [com.valsafen.android.api.player.Player.addIntegration] method to
 * find out whether this integration is part of the chain
 */
interface RoutableIntegration : Integration {
    /**
     * Method called after the integration has been added to the chain. Here you can add listeners to the player
     * that the integration is associated with
     */
    fun setup()

    /**
     * Method to destroy the integration. All the listeners listening to the player
     * should be removed here.
     *
     * @param detachOnly Whether the integration should perform only detaching of the
     * listeners. After the detaching, it might still be possible to re-attach the
     * listeners to another player.
     */
    fun destroy(detachOnly: Boolean, callback: ResultCallback<Void?>)

    /**
     * To be used in [setup] of the integration. This the player that *this*
     * integration in a chain should apply listeners to.
     */
    val contentPlayer: ContentPlayer

    /**
     * The player that **this** integration forwards to in the chain.
     */
    val backingPlayer: ContentPlayer

    /**
     * Backing player is used to re-apply the chain. It always specifies the player that **this**
     * integration forwards its child events. In [setup] of this integration, this player
     * could be used to apply listeners to non-content-specific functionality of the backing player.
     */
    fun setBackingPlayer(contentPlayer: ContentPlayer)
}
