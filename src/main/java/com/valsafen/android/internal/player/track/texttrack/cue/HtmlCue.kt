/*
 * Wraps a media3 Cue as a text-track cue whose JSON content carries the cue text.
 */
package com.valsafen.android.internal.player.track.texttrack.cue

import android.text.Html
import android.text.SpannableString
import androidx.media3.common.text.Cue
import com.valsafen.android.internal.player.track.TrackIdGenerator
import org.json.JSONObject

/**
 * Styled SpannableString text is rendered to HTML with Html.toHtml so that its spans survive. Any
 * other CharSequence keeps only its plain string.
 */
internal class HtmlCue(
    id: String,
    uid: Long = TrackIdGenerator.nextCueUid(),
    startTime: Double,
    endTime: Double,
    val cue: Cue,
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
            "content" to when (val text = cue.text) {
                is SpannableString -> Html.toHtml(text, 0)
                else -> text?.toString()
            },
        )
    ),
)
