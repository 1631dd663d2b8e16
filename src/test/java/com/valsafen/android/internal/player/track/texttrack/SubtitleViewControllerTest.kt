package com.valsafen.android.internal.player.track.texttrack

import android.app.Activity
import android.view.ViewGroup
import android.widget.TextView
import androidx.media3.common.text.Cue
import com.valsafen.android.api.ValsaFenConfig
import com.valsafen.android.api.ValsaFenView
import com.valsafen.android.api.player.track.texttrack.TextTrackKind
import com.valsafen.android.api.player.track.texttrack.TextTrackMode
import com.valsafen.android.internal.player.InternalPlayer
import com.valsafen.android.internal.player.track.texttrack.cue.HtmlCue
import com.valsafen.android.internal.subtitles.ui.SubtitleView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SubtitleViewControllerTest {
    private fun ViewGroup.subtitleView(): SubtitleView? = (0 until childCount).map(::getChildAt)
        .firstNotNullOfOrNull { it as? SubtitleView ?: (it as? ViewGroup)?.subtitleView() }

    private fun TextTrackImpl.cue(text: String, start: Double, end: Double) =
        addCue(HtmlCue(id = text, startTime = start, endTime = end, cue = Cue.Builder().setText(text).build()))

    @Test
    fun showsTheEnteredCuesOfShowingSubtitleTracks() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = ValsaFenView(activity, ValsaFenConfig.Builder().build())
        activity.setContentView(view)
        val player = view.player as InternalPlayer
        val shown = view.subtitleView()!!.getChildAt(0) as TextView
        val subtitles = textTrack(TextTrackKind.SUBTITLES.type, TextTrackMode.SHOWING)
        val metadata = textTrack(TextTrackKind.METADATA.type, TextTrackMode.SHOWING)
        player.media3Player.textTracks.add(subtitles)
        player.media3Player.textTracks.add(metadata)

        metadata.cue("metadata", 0.0, 5.0)
        subtitles.cue("first", 0.0, 1.0)
        subtitles.cue("second", 1.0, 2.0)
        assertEquals("first", shown.text.toString())
        player.currentTime = 1.5
        player.play()
        assertEquals("second", shown.text.toString())
        subtitles.mode = TextTrackMode.DISABLED
        assertEquals("", shown.text.toString())
        subtitles.mode = TextTrackMode.SHOWING
        assertEquals("second", shown.text.toString())
        player.media3Player.textTracks.remove(subtitles)
        assertEquals("", shown.text.toString())
    }
}
