/*
 * Turns any object into a JSON string through one shared default Gson.
 */
package com.valsafen.android.internal.util.gson

import com.google.gson.Gson

object GsonSerializer {
    private val gson = Gson()

    fun toJson(src: Any): String = gson.toJson(src)
}
