/*
 * Server reply to a hooked request; body may be null.
 */
package com.valsafen.android.api.contentprotection

class Response(val body: ByteArray?)
