/*
 * Callback taking an ErrorEvent to dispatch. Because it is a fun interface, a lambda can implement
 * it.
 */
package com.valsafen.android.internal.player

import com.valsafen.android.api.event.player.ErrorEvent

fun interface ContentPlayerErrorDispatcher {
    fun dispatchErrorEvent(event: ErrorEvent)
}
