/*
 * Shared identity of every track; uid is an Int and never null, while id, label and language may
 * be null.
 */
package com.valsafen.android.api.player.track

/**
 * What every text, audio and video track has in common.
 */
interface Track {
    val id: String?
    val uid: Int
    val kind: String
    val label: String?
    val language: String?
}
