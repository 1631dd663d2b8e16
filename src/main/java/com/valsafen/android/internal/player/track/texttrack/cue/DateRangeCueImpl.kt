/*
 * Models one date-range cue whose date, duration and planned-duration fields can change after
 * creation. Its times, identity and events come from TextTrackCueBase, and its empty JSON content
 * means base equality compares only id and initial times. isEquivalentTo adds every date-range
 * field to that check. update changes the mutable fields and then hands the times to the base
 * class, which applies them and fires the update event. MapCustomAttributes wraps a plain map and
 * converts values to the type asked for.
 */
package com.valsafen.android.internal.player.track.texttrack.cue

import com.valsafen.android.api.player.track.texttrack.cue.DateRangeCue
import org.json.JSONObject
import java.util.Date

/**
 * Represents a single date range.
 */
internal open class DateRangeCueImpl(
        id: String,
        uid: Long,
        startTime: Double,
        endTime: Double,
        override val attributeClass: String?,
        override var startDate: Date,
        override var endDate: Date?,
        override var duration: Double?,
        override var plannedDuration: Double?,
        override val isEndOnNext: Boolean,
        override val scte35Cmd: ByteArray?,
        override val scte35Out: ByteArray?,
        override val scte35In: ByteArray?,
        override val customAttributes: DateRangeCue.CustomAttributes,
) : TextTrackCueBase(id, uid, startTime, endTime, JSONObject()), DateRangeCue {

    /**
     * ByteArray equality is by identity, so the three SCTE-35 arrays are compared with
     * contentEquals, which also treats two null arrays as equal. The method is final, so
     * subclasses cannot loosen the comparison.
     */
    final override fun isEquivalentTo(other: TextTrackCueBase): Boolean {
        return when {
            other !is DateRangeCueImpl -> false
            !super.isEquivalentTo(other) -> false
            attributeClass != other.attributeClass -> false
            startDate != other.startDate -> false
            endDate != other.endDate -> false
            duration != other.duration -> false
            plannedDuration != other.plannedDuration -> false
            isEndOnNext != other.isEndOnNext -> false
            !scte35Cmd.contentEquals(other.scte35Cmd) -> false
            !scte35Out.contentEquals(other.scte35Out) -> false
            !scte35In.contentEquals(other.scte35In) -> false
            customAttributes != other.customAttributes -> false
            else -> true
        }
    }

    /**
     * Each argument defaults to the current value, so a caller passes only what changes. For
     * example, update(endDate = d) with a new d stores d, sets changed, and calls super.update
     * with the unchanged times. That skips applyTimes but still dispatches UPDATE.
     */
    fun update(
            startTime: Double = this.startTime,
            endTime: Double = this.endTime,
            startDate: Date = this.startDate,
            endDate: Date? = this.endDate,
            duration: Double? = this.duration,
            plannedDuration: Double? = this.plannedDuration,
    ) {
        // The times are only compared here and never assigned; super.update stores them, through
        // the owning track if the cue is attached.
        var changed = this.startTime != startTime || this.endTime != endTime

        if (this.startDate != startDate) {
            this.startDate = startDate
            changed = true
        }
        if (this.endDate != endDate) {
            this.endDate = endDate
            changed = true
        }
        if (this.duration != duration) {
            this.duration = duration
            changed = true
        }
        if (this.plannedDuration != plannedDuration) {
            this.plannedDuration = plannedDuration
            changed = true
        }

        // A call where nothing differs returns quietly with no event, unlike a direct call to the
        // base update.
        if (changed) {
            super.update(startTime, endTime)
        }
    }

    /**
     * Holds the map as given and converts on read; a value that cannot be converted raises
     * ClassCastException with the key in its message.
     */
    class MapCustomAttributes(private val data: Map<String, Any>) : DateRangeCue.CustomAttributes {
        /**
         * Any value type works here; for example, a stored 3.5 comes back as "3.5".
         */
        override fun getString(key: String): String? = data[key]?.toString()

        override fun getBytes(key: String): ByteArray? {
            return when (val obj = data[key]) {
                null -> null
                is ByteArray -> obj
                is Array<*> -> try {
                    // Every element must be a boxed Byte; one element of another type fails the
                    // cast and is rethrown as the key-specific exception.
                    obj.map { it as Byte }.toByteArray()
                } catch (e: ClassCastException) {
                    throw conversionException(key, "bytes")
                }

                is String -> obj.toByteArray(Charsets.UTF_8)
                else -> throw conversionException(key, "bytes")
            }
        }

        override fun getDouble(key: String): Double? {
            return when (val obj = data[key]) {
                null -> null
                is Double -> obj
                is Number -> obj.toDouble()
                is String -> try {
                    // A numeric string such as "1.5" gives 1.5, while "abc" raises
                    // NumberFormatException, which is reported as a failed conversion.
                    obj.toDouble()
                } catch (e: NumberFormatException) {
                    throw conversionException(key, "double")
                }

                else -> throw conversionException(key, "double")
            }
        }

        /**
         * toMap returns a new map, so callers cannot reach the wrapped instance through it.
         */
        override fun asMap(): Map<String, Any> = data.toMap()

        /**
         * Equality is by map contents, which matches hashCode and lets
         * DateRangeCueImpl.isEquivalentTo compare attributes by value.
         */
        override fun equals(other: Any?): Boolean = when {
            this === other -> true
            other !is MapCustomAttributes -> false
            else -> data == other.data
        }

        override fun hashCode(): Int = data.hashCode()

        companion object {
            private fun conversionException(key: String, type: String): ClassCastException =
                    ClassCastException("Failed to get custom attribute for key $key as $type")
        }
    }
}
