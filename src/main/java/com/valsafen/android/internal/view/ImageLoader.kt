/*
 * Each loadIntoImageView call supersedes the previous one: it marks the old Load cancelled, then a
 * new daemon thread fetches the URL through NetworkClient, decodes the bytes with BitmapFactory
 * and posts the bitmap to the main looper. The posted block checks the flag on the main thread, so
 * a superseded load still downloads but never sets its image.
 */
package com.valsafen.android.internal.view

import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import com.valsafen.android.internal.network.NetworkClient
import com.valsafen.android.internal.util.DebugLog
import java.io.IOException
import kotlin.concurrent.thread

/**
 * Loads an image off the main thread and sets it on the main thread. Only the latest load can set
 * its image; cancel() stops it from doing so.
 */
internal class ImageLoader(private val network: NetworkClient) {
    private val mainHandler = Handler(Looper.getMainLooper())
    private var load: Load? = null

    fun loadIntoImageView(url: String, imageView: ImageView) {
        cancel()
        val load = Load(url, imageView)
        this.load = load
        thread(name = "ImageLoader", isDaemon = true) { load.run() }
    }

    fun cancel() {
        load?.cancelled = true
        load = null
    }

    fun destroy() {
        cancel()
    }

    private inner class Load(private val url: String, private val imageView: ImageView) : Runnable {
        /**
         * Written by cancel() on the caller's thread and read in the block posted to the main
         * thread.
         */
        @Volatile
        var cancelled = false

        override fun run() {
            val bitmap = try {
                val body = network.get(url, null).body
                BitmapFactory.decodeByteArray(body, 0, body.size)
            } catch (e: IOException) {
                DebugLog.logWarning(TAG, "Could not load image $url: ${e.message}")
                null
            } ?: return
            mainHandler.post {
                if (!cancelled) {
                    imageView.setImageBitmap(bitmap)
                }
            }
        }
    }

    private companion object {
        const val TAG = "ImageLoader"
    }
}
