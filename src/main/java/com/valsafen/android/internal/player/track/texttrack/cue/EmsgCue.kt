/*
 * Turns a media3 emsg EventMessage into a cue. It converts the Duration bounds to seconds and
 * copies the scheme, value, event id and raw payload into the JSON content. It also exposes the
 * payload decoded as text.
 */
package com.valsafen.android.internal.player.track.texttrack.cue

import androidx.media3.extractor.metadata.emsg.EventMessage
import com.valsafen.android.internal.player.track.TrackIdGenerator
import org.json.JSONArray
import org.json.JSONObject
import kotlin.time.Duration
import kotlin.time.DurationUnit

/**
 * Represents a single emsg cue.
 */
internal class EmsgCue(
    id: String,
    uid: Long = TrackIdGenerator.nextCueUid(),
    startTime: Duration, endTime: Duration, event: EventMessage,
) : TextTrackCueBase(
    id = id,
    uid = uid,
    startTime = startTime.toDouble(DurationUnit.SECONDS),
    endTime = endTime.toDouble(DurationUnit.SECONDS),
    content = JSONObject(
        mapOf(
            "id" to id,
            "startTime" to startTime.toDouble(DurationUnit.SECONDS),
            "endTime" to endTime.toDouble(DurationUnit.SECONDS),
            "schemeIDURI" to event.schemeIdUri,
            "value" to event.value,
            "emsgID" to event.id,
            "content" to JSONArray(event.messageData),
        )
    )
) {


    /**
     * Decoded as UTF-8 once at construction, while the JSON content keeps the bytes as an array.
     */
    val messageData: String = String(event.messageData, Charsets.UTF_8)
    val scheme: String = event.schemeIdUri
}
