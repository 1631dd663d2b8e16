/*
 * Fills a surface with black by locking its whole canvas (a null dirty rectangle), painting the
 * colour and posting the frame back to the surface's consumer.
 */
package com.valsafen.android.internal.view

import android.graphics.Color
import android.view.Surface
import com.valsafen.android.internal.util.DebugLog

/**
 * Blanks a surface by drawing black into it.
 */
internal class SurfaceCleaner {
    fun clean(surface: Surface) {
        // A released surface, or one a producer holds, cannot be locked; it is then left as it is.
        try {
            val canvas = surface.lockCanvas(null)
            canvas.drawColor(Color.BLACK)
            surface.unlockCanvasAndPost(canvas)
        } catch (e: RuntimeException) {
            DebugLog.logWarning(TAG, "Could not clear surface: $e")
        }
    }

    private companion object {
        const val TAG = "SurfaceCleaner"
    }
}
