/*
 * Wraps an ID3Frame as a cue. At construction, the frame is serialized with GsonSerializer and
 * re-parsed into a JSONObject that becomes the cue content. Because of this, base equality and
 * hashing compare the serialized frame, not the object itself.
 */
package com.valsafen.android.internal.player.track.texttrack.cue

import com.valsafen.android.api.player.track.texttrack.id3.ID3Cue
import com.valsafen.android.api.player.track.texttrack.id3.ID3Frame
import com.valsafen.android.internal.player.track.TrackIdGenerator
import com.valsafen.android.internal.util.gson.GsonSerializer
import org.json.JSONObject

/**
 * Represents a single ID3 cue.
 */
internal class ID3CueImpl(
    id: String,
    uid: Long = TrackIdGenerator.nextCueUid(),
    startTime: Double,
    endTime: Double,
    private val frame: ID3Frame,
) : TextTrackCueBase(
    id = id,
    uid = uid,
    startTime = startTime,
    endTime = endTime,
    content = JSONObject(
        mapOf(
            "id" to id,
            "startTime" to startTime,
            "endTime" to endTime,
            "content" to JSONObject(GsonSerializer.toJson(frame))
        )
    ),
), ID3Cue {
    /**
     * Returns the frame held by the cue, not a copy rebuilt from the JSON content.
     */
    override fun getFrame(): ID3Frame = frame
}
