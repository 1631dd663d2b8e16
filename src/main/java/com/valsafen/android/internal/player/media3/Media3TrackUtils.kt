/*
 * Copies a Media3 track group's formats into a list, through the object or through the TrackGroup
 * extension that forwards to it.
 */
package com.valsafen.android.internal.player.media3

import androidx.media3.common.Format
import androidx.media3.common.TrackGroup

object Media3TrackUtils {
    /** The group's formats, in track index order. */
    fun getFormats(trackGroup: TrackGroup): List<Format> = List(trackGroup.length) { trackGroup.getFormat(it) }
}

fun TrackGroup.getFormats(): List<Format> = Media3TrackUtils.getFormats(this)
