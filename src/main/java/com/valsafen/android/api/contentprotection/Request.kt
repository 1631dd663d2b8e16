package com.valsafen.android.api.contentprotection

/**
 * A certificate or license request. An empty url means the source gave none.
 */
class Request(
    var url: String,
    val headers: MutableMap<String, String>,
    var body: ByteArray?
)
