/*
 * Holds registered factories without duplicates. The copy-on-write list lets callers iterate over
 * it while others register or unregister.
 */
package com.valsafen.android.internal.player

import java.util.concurrent.CopyOnWriteArrayList

class ContentPlayerRegistry {
    val factories = CopyOnWriteArrayList<ContentPlayerFactory>()

    fun register(factory: ContentPlayerFactory) {
        factories.addIfAbsent(factory)
    }

    fun unregister(factory: ContentPlayerFactory) {
        factories.remove(factory)
    }
}
