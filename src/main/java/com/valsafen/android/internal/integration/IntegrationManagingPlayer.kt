/*
 * Keeps the player's supported integrations in a list sorted by getPriority, with at most one
 * integration per type, and wires them into the ads manager, lifecycle manager, content-player
 * registry and chromecast manager as they come and go. Routable integrations also form a chain of
 * players. The highest-priority routable's contentPlayer becomes the player through swapPlayer,
 * and each one is backed by the next routable's contentPlayer, or by the base contentPlayer if it
 * is last. Removal can finish asynchronously, so it reports through callbacks, and removing
 * several integrations detaches them strictly one after another. Errors from the ads manager are
 * stored until the next reset.
 */
package com.valsafen.android.internal.integration

import com.valsafen.android.api.Integration
import com.valsafen.android.api.IntegrationType
import com.valsafen.android.api.ValsaFenConfig
import com.valsafen.android.api.event.player.ErrorEvent
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.internal.ads.AdsIntegration
import com.valsafen.android.internal.ads.AdsManager
import com.valsafen.android.internal.cast.chromecast.ChromecastManager
import com.valsafen.android.internal.cast.chromecast.InternalCastIntegration
import com.valsafen.android.internal.player.BasePlayer
import com.valsafen.android.internal.player.ContentPlayer
import com.valsafen.android.internal.player.ContentPlayerErrorDispatcher
import com.valsafen.android.internal.player.ContentPlayerFactory
import com.valsafen.android.internal.player.ContentPlayerRegistry
import com.valsafen.android.internal.util.ListUtil
import com.valsafen.android.internal.util.ResultCallback
import com.valsafen.android.internal.util.lifecycle.LifeCycleListener
import com.valsafen.android.internal.util.lifecycle.LifeCycleManager
import java.util.EnumSet
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A delegate of the content-player that manages the integrations added to it.
 *
 * It covers the integration lifecycle methods e.g. [addIntegration], [removeIntegration], [destroy], [reset]
 */
internal class IntegrationManagingPlayer(
    private val contentPlayer: ContentPlayer,
    private val lifecycleManager: LifeCycleManager,
    private val ads: AdsManager,
    private val chromecast: ChromecastManager,
    private val contentPlayerRegistry: ContentPlayerRegistry
) :
    BasePlayer(contentPlayer), ContentPlayerErrorDispatcher {
    /**
     * Sorted ascending by priority value, so CAST (0) comes first and ANALYTICS (9) comes last.
     */
    val integrations: CopyOnWriteArrayList<Integration> = CopyOnWriteArrayList()
    private val integrationByType: MutableMap<IntegrationType, Integration> =
        java.util.LinkedHashMap()
    /**
     * Holds only the routable integrations, in the same priority order. The entry at i is backed
     * by the contentPlayer of the entry at i + 1.
     */
    val routableIntegrations =
        CopyOnWriteArrayList<RoutableIntegration>()
    /**
     * Set by dispatchErrorEvent and cleared by reset. While it is set, it takes precedence over
     * super.error.
     */
    private var _error: String? = null

    init {
        // The ads manager reports its errors through dispatchErrorEvent, which records them for
        // error.
        ads.setErrorDispatcher(this)
    }

    /**
     * Removes all integrations from the player one after another, then invokes [callback].
     */
    internal fun removeAllIntegrations(callback: () -> Unit = {}) {
        // Works on a copy, because each detach removes entries from integrations. Removal goes in
        // list order, so the highest priority goes first.
        val stack = ArrayDeque<Integration>(integrations)
        drainIntegrationQueue(stack, callback)
    }

    /**
     * Removes integration from the player. Passed callback is executed once this integration has been detached.
     */
    private fun detachIntegration(integration: Integration, callback: () -> Unit) {
        // Unsupported types are handled by BasePlayer, and the callback runs at once.
        if (!isSupported(integration)) {
            super.removeIntegration(integration)
            callback.invoke()
            return
        }

        // An integration that is not present, for example one already removed, only runs the
        // callback, so a duplicate removal does nothing.
        if (!integrations.remove(integration)) {
            callback.invoke()
            return
        }
        integrationByType.remove(integration.type)

        if (integration is LifeCycleListener) {
            // Remove lifecycle listener
            lifecycleManager.removeListener(integration)
        }

        if (integration is AdsIntegration) {
            ads.removeIntegration(integration)
        }

        if (integration is ContentPlayerFactory) {
            contentPlayerRegistry.unregister(integration)
        }

        // Removing any InternalCastIntegration clears and destroys whatever integration the
        // chromecast manager currently holds.
        if (integration is InternalCastIntegration) {
            val chromecastIntegration = chromecast.castIntegration
            if (chromecastIntegration != null) {
                chromecast.castIntegration = null
                chromecastIntegration.destroy()
            }
        }

        // For routables, the callback waits until the integration's own destroy has finished.
        if (integration is RoutableIntegration) {
            detachRoutableIntegration(integration, callback)
        } else {
            callback.invoke()
        }
    }

    /**
     * Adds integrations to the player. Connections are made to the rest of the integrations.
     */
    override fun addIntegration(integration: Integration) {
        checkRegistersOnMainThread()

        if (!isSupported(integration)) {
            super.addIntegration(integration)
            return
        }

        // Replaces an existing integration of the same type. Its list entries are removed
        // synchronously before the insert, even though a routable's destroy may finish later.
        integrations.firstOrNull { it.type == integration.type }?.let {
            removeIntegration(it)
        }

        // Example: with integrations of priority 1 and 9 present, a new one of priority 7 goes
        // between them.
        val integrationInsertIndex = ListUtil.binarySearchInsertIndex(
            integrations, integration,
            compareIntegrationByPriority
        )
        integrations.add(integrationInsertIndex, integration)

        integrationByType[integration.type] = integration

        if (integration is LifeCycleListener) {
            lifecycleManager.addListener(integration)
        }

        if (integration is AdsIntegration) {
            ads.addIntegration(integration)
        }

        if (integration is ContentPlayerFactory) {
            contentPlayerRegistry.register(integration)
        }

        // Example: the chain holds A (priority 2) and B (priority 8), and C (priority 5) is added.
        // Then index is 1, C is backed by B.contentPlayer, and A is re-backed to C.contentPlayer.
        // If C had priority 0, it would have no previous entry and would become the top player.
        if (integration is RoutableIntegration) {
            val index = ListUtil.binarySearchInsertIndex(
                routableIntegrations,
                integration,
                compareIntegrationByPriority
            )
            val previous = routableIntegrations.getOrNull(index - 1)
            val next = routableIntegrations.getOrNull(index)

            routableIntegrations.add(index, integration)

            // Make chain
            val backingPlayer = next?.contentPlayer ?: contentPlayer
            integration.setBackingPlayer(backingPlayer)
            if (previous != null) {
                // Intercept
                previous.setBackingPlayer(integration.contentPlayer)
            } else {
                // Now handled as integration to the highest layer
                swapPlayer(integration.contentPlayer)
            }

            // Setup runs only after the chain is wired, so the integration attaches its listeners
            // to a player that is already connected.
            integration.setup()
        }

        if (integration is InternalCastIntegration) {
            chromecast.castIntegration = integration
        }
    }

    fun isSupported(integration: Integration): Boolean {
        return SUPPORTED_INTEGRATIONS.contains(integration.type)
    }

    /**
     * Destroys the player, then removes all integrations and destroys the ads manager
     * before notifying [callback].
     */
    override fun destroy(detachOnly: Boolean, callback: ResultCallback<Void?>?) {
        // The order is: the player is destroyed, then every integration is removed, then the ads
        // manager is destroyed, and only then is the caller notified.
        super.destroy(detachOnly) {
            removeAllIntegrations {
                ads.destroy { callback?.onResult(null) }
            }
        }
    }

    override fun removeIntegration(integration: Integration) {
        checkRegistersOnMainThread()
        detachIntegration(integration) {}
    }

    override fun dispatchErrorEvent(event: ErrorEvent) {
        // Only the message is kept.
        _error = event.errorObject.message
        dispatchEvent(event)
    }

    override val error: String?
        get() = _error ?: super.error

    /**
     * A stored integration of that type is returned first. Otherwise the lookup falls through to
     * BasePlayer.
     */
    override fun getIntegration(integrationType: IntegrationType): Integration? {
        val integration = integrationByType[integrationType]
        if (integration != null) {
            return integration
        }
        return super.getIntegration(integrationType)
    }

    /**
     * Clears the stored error and resets the player.
     */
    override fun reset(callback: ResultCallback<Void?>?) {
        // Cleared before the reset, so error shows the base player's value again.
        _error = null
        super.reset(callback)
    }

    /**
     * Resets the player, lets the ads manager handle the source and then sets the resulting
     * source on the player by using the super [setSource] call.
     */
    override fun setSource(source: SourceDescription?, config: ValsaFenConfig, callback: ResultCallback<Void?>?) {
        // The ads manager may hand back a different description, and that description is what
        // reaches the base player.
        reset {
            ads.setSource(source) { description ->
                super@IntegrationManagingPlayer.setSource(
                    description,
                    config,
                    callback
                )
            }
        }
    }

    /**
     * Removes routable integration by detaching its logical parent from its child.
     *
     * @param integration Integration to remove
     * @param callback    Callback to execute once done
     */
    private fun detachRoutableIntegration(
        integration: RoutableIntegration,
        callback: () -> Unit
    ) {
        // The integration is present here, because addIntegration puts every routable into both
        // lists and detachIntegration only gets here after a successful removal from integrations.
        val index: Int = routableIntegrations.indexOf(integration)
        val previous = routableIntegrations.getOrNull(index - 1)
        val next = routableIntegrations.getOrNull(index + 1)
        // The player that takes over the removed link. This is the next routable's contentPlayer,
        // or the base contentPlayer when the removed entry was last.
        val interceptingPlayer = next?.contentPlayer ?: contentPlayer
        routableIntegrations.removeAt(index)

        // Once the player is destroyed, rewiring and the integration's destroy are skipped, and
        // the callback runs directly.
        if (!isDestroyed()) {
            // Intercept
            if (previous != null) {
                previous.setBackingPlayer(interceptingPlayer)
            } else {
                swapPlayer(interceptingPlayer)
            }

            // Detach only, so listeners are removed, and the callback fires once the integration
            // reports it is done.
            integration.destroy(true) { callback() }
        } else {
            callback.invoke()
        }
    }

    /**
     * Detaches the queued integrations one by one, then invokes [callback].
     */
    private fun drainIntegrationQueue(remove: ArrayDeque<Integration>, callback: () -> Unit) {
        // Each detach starts the next one from its callback, so detaches never overlap. An empty
        // queue runs the final callback at once.
        val next = if (remove.isEmpty()) null else remove.removeFirst()
        if (next == null) {
            // Nothing left to remove
            callback.invoke()
        } else {
            detachIntegration(next) {
                drainIntegrationQueue(
                    remove,
                    callback
                )
            }
        }
    }

    companion object {
        /**
         * Currently supported integrations for [addIntegration] to add
         */
        private val SUPPORTED_INTEGRATIONS = EnumSet.of(
            IntegrationType.GOOGLE_IMA,
            IntegrationType.GOOGLE_DAI,
            IntegrationType.ANALYTICS,
            IntegrationType.AWS_MEDIATAILOR,
            IntegrationType.THEO_ADS,
            IntegrationType.MEDIA3,
            IntegrationType.MILLICAST,
            IntegrationType.THEO_LIVE,
            IntegrationType.DVR,
            IntegrationType.CAST
        )
    }
}
