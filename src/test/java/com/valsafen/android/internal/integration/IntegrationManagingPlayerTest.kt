/*
 * Tests how the internal player keeps its integrations. Routable integrations form a chain of
 * content players ordered by type: the head is the managing player's delegate, and the tail is
 * backed by the media3 player. Adding a second integration of an existing type detaches the old
 * one, removing one relinks the chain, and destroy empties the list. A second test checks that a
 * source reaches the media3 player, and that an error sent through the ads error dispatcher stays
 * as the player's error until the source is cleared.
 */
package com.valsafen.android.internal.integration

import android.app.Activity
import com.valsafen.android.api.Integration
import com.valsafen.android.api.IntegrationType
import com.valsafen.android.api.ValsaFenConfig
import com.valsafen.android.api.ValsaFenView
import com.valsafen.android.api.error.ValsaFenError
import com.valsafen.android.api.event.EventListener
import com.valsafen.android.api.event.player.ErrorEvent
import com.valsafen.android.api.event.player.PlayerEventTypes
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.api.source.TypedSource
import com.valsafen.android.internal.player.ContentPlayer
import com.valsafen.android.internal.player.InternalPlayer
import com.valsafen.android.internal.player.media3.Media3Player
import com.valsafen.android.internal.util.ResultCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class IntegrationManagingPlayerTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Cast to InternalPlayer to reach managingPlayer and media3Player, which the assertions
     * compare by identity.
     */
    private val player = ValsaFenView(activity, ValsaFenConfig.Builder().build()).player as InternalPlayer
    private val managing = player.managingPlayer

    /**
     * Each instance has its own Media3Player as content player, so identity checks can tell the
     * links of the chain apart. It records the backing player it is given and whether destroy was
     * asked only to detach.
     */
    private inner class Routable(private val type: IntegrationType) : RoutableIntegration {
        override val contentPlayer: ContentPlayer = Media3Player(activity)
        private lateinit var backing: ContentPlayer
        override val backingPlayer get() = backing
        var detached = false
        override fun getType() = type
        override fun setup() {}
        override fun setBackingPlayer(contentPlayer: ContentPlayer) {
            backing = contentPlayer
        }
        /**
         * Calls back at once, so any destroy or replace that waits on this callback completes
         * within the calling test step.
         */
        override fun destroy(detachOnly: Boolean, callback: ResultCallback<Void?>) {
            detached = detachOnly
            callback.onResult(null)
        }
    }

    @Test
    fun chainsReplacesAndRemovesIntegrationsInPriorityOrder() {
        val live = Routable(IntegrationType.THEO_LIVE)
        val ima = Routable(IntegrationType.GOOGLE_IMA)
        val analytics = object : Integration {
            override fun getType() = IntegrationType.ANALYTICS
        }
        player.addIntegration(live)
        player.addIntegration(analytics)
        player.addIntegration(ima)

        // ima was added last but comes first, so the order follows type and not the order of
        // adding. The non-routable analytics integration comes last.
        assertEquals(listOf(ima, live, analytics), managing.integrations.toList())
        // Chain: the delegate is ima's player, ima is backed by live's player, and live is backed
        // by the media3 player.
        assertSame(ima.contentPlayer, managing.delegate)
        assertSame(live.contentPlayer, ima.backingPlayer)
        assertSame(player.media3Player, live.backingPlayer)

        val ima2 = Routable(IntegrationType.GOOGLE_IMA)
        player.addIntegration(ima2)
        // The replaced integration is destroyed with detachOnly true, and only ima2 and live
        // remain routable, since analytics never takes part in routing.
        assertTrue(ima.detached)
        assertSame(ima2, player.getIntegration(IntegrationType.GOOGLE_IMA))
        assertEquals(listOf(ima2, live), managing.routableIntegrations.toList())

        player.removeIntegration(live)
        // With live gone, ima2 is linked straight onto the media3 player.
        assertSame(player.media3Player, ima2.backingPlayer)
        assertNull(player.getIntegration(IntegrationType.THEO_LIVE))
        assertSame(analytics, player.getIntegration(IntegrationType.ANALYTICS))

        var calledBack = false
        managing.destroy(false) {
            assertTrue(managing.integrations.isEmpty())
            calledBack = true
        }
        // The callback has already run when destroy returns, because every Routable calls back
        // synchronously.
        assertTrue(calledBack)
    }

    @Test
    fun setsTheSourceAndKeepsAnAdsErrorUntilReset() {
        // The file does not exist; the test checks only that the description is handed to the
        // media3 player as the same instance.
        val source = SourceDescription.Builder(TypedSource.Builder("file:///missing.mp4").build()).build()
        player.setSource(source)
        assertSame(source, player.media3Player.source)

        var dispatched: ErrorEvent? = null
        player.addEventListener(PlayerEventTypes.ERROR, EventListener { dispatched = it })
        // An error dispatched through the ads error dispatcher sets player.error to its message
        // and also reaches the player's ERROR listeners.
        player.getAds().errorDispatcher.dispatchErrorEvent(ErrorEvent(Date(), ValsaFenError("ad failed", null)))
        assertEquals("ad failed", player.error)
        assertEquals("ad failed", dispatched!!.errorObject.message)

        // Clearing the source resets the kept error to null.
        player.setSource(null)
        assertNull(player.error)
    }
}
