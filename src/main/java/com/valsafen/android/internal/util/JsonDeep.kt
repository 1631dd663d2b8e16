/*
 * Compares and hashes JSON objects by first turning them into plain maps and lists, whose equality
 * ignores key order but keeps array order.
 */
package com.valsafen.android.internal.util

import org.json.JSONArray
import org.json.JSONObject

/**
 * Structural equality of two JSON objects; the order of keys does not matter.
 */
fun JSONObject.deepEquals(other: JSONObject?): Boolean = other != null && toValue(this) == toValue(other)

/**
 * A hash consistent with [deepEquals].
 */
fun JSONObject.deepHashCode(): Int = toValue(this).hashCode()

private fun toValue(value: Any?): Any? = when (value) {
    is JSONObject -> value.keys().asSequence().associateWith { toValue(value.opt(it)) }
    is JSONArray -> (0 until value.length()).map { toValue(value.opt(it)) }
    // JSONObject.NULL becomes null; numbers compare by their boxed equals, so 1 and 1.0 differ.
    JSONObject.NULL -> null
    else -> value
}
