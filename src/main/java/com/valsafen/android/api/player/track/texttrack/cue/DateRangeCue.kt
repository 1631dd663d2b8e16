/*
 * Cue carrying an HLS date range's attributes; only startDate, isEndOnNext and customAttributes
 * are non-null.
 */
package com.valsafen.android.api.player.track.texttrack.cue

import java.util.Date

/**
 * A cue of an HLS date range.
 */
interface DateRangeCue : TextTrackCue {
    val attributeClass: String?
    val startDate: Date
    val endDate: Date?
    val duration: Double?
    val plannedDuration: Double?
    val isEndOnNext: Boolean
    /**
     * The SCTE-35 fields are exposed as raw byte arrays.
     */
    val scte35Cmd: ByteArray?
    val scte35Out: ByteArray?
    val scte35In: ByteArray?
    val customAttributes: CustomAttributes

    /**
     * The date range's client attributes. A value that cannot be converted to the asked type
     * throws ClassCastException.
     */
    interface CustomAttributes {
        /**
         * Typed accessors over the same values that asMap returns untyped.
         */
        fun getString(key: String): String?
        fun getBytes(key: String): ByteArray?
        fun getDouble(key: String): Double?
        fun asMap(): Map<String, Any>
    }
}
