/*
 * An Integration that can be destroyed; ChromecastManager keeps one in castIntegration.
 */
package com.valsafen.android.internal.cast.chromecast

import com.valsafen.android.api.Integration

interface InternalCastIntegration : Integration {
    fun destroy()
}
