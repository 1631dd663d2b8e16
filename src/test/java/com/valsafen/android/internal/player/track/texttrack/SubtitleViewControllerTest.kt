/*
 * Checks which cue text the SubtitleView under a player view shows. The first test adds tracks
 * straight to the media3 player's text track list and expects only active cues of showing subtitle
 * tracks, following time, mode changes and removal. The second feeds media3 track and cue
 * callbacks through the player's listener and expects a cue delivered again after a seek back to
 * stay one cue. Both read the text of the first child of the SubtitleView.
 */
package com.valsafen.android.internal.player.track.texttrack

import android.app.Activity
import android.view.ViewGroup
import android.widget.TextView
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.common.TrackGroup
import androidx.media3.common.Tracks
import androidx.media3.common.text.Cue
import androidx.media3.common.text.CueGroup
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
    /**
     * Depth-first search that checks each child itself before descending into it, returning the
     * first SubtitleView found or null.
     */
    private fun ViewGroup.subtitleView(): SubtitleView? = (0 until childCount).map(::getChildAt)
        .firstNotNullOfOrNull { it as? SubtitleView ?: (it as? ViewGroup)?.subtitleView() }

    /**
     * The cue id is its text, so the shown text also names the cue.
     */
    private fun TextTrackImpl.cue(text: String, start: Double, end: Double) =
        addCue(HtmlCue(id = text, startTime = start, endTime = end, cue = Cue.Builder().setText(text).build()))

    private fun playerAndShownText(): Pair<InternalPlayer, TextView> {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = ValsaFenView(activity, ValsaFenConfig.Builder().build())
        // Set as content so the view is attached before its subtitle view is searched.
        activity.setContentView(view)
        return view.player as InternalPlayer to view.subtitleView()!!.getChildAt(0) as TextView
    }

    @Test
    fun showsTheEnteredCuesOfShowingSubtitleTracks() {
        val (player, shown) = playerAndShownText()
        val subtitles = textTrack(TextTrackKind.SUBTITLES.type, TextTrackMode.SHOWING)
        // The metadata track is showing and has a cue over 0 to 5 s, yet its text never appears,
        // because only subtitle tracks are shown.
        val metadata = textTrack(TextTrackKind.METADATA.type, TextTrackMode.SHOWING)
        player.media3Player.textTracks.add(subtitles)
        player.media3Player.textTracks.add(metadata)

        metadata.cue("metadata", 0.0, 5.0)
        subtitles.cue("first", 0.0, 1.0)
        subtitles.cue("second", 1.0, 2.0)
        // At time 0 only "first" (0 to 1 s) is active; after moving to 1.5 s, "second" (1 to 2 s)
        // replaces it.
        assertEquals("first", shown.text.toString())
        player.currentTime = 1.5
        player.play()
        assertEquals("second", shown.text.toString())
        // Both HIDDEN and DISABLED clear the text; returning to SHOWING brings the current cue
        // back without moving time.
        subtitles.mode = TextTrackMode.HIDDEN
        assertEquals("", shown.text.toString())
        subtitles.mode = TextTrackMode.SHOWING
        assertEquals("second", shown.text.toString())
        subtitles.mode = TextTrackMode.DISABLED
        assertEquals("", shown.text.toString())
        subtitles.mode = TextTrackMode.SHOWING
        assertEquals("second", shown.text.toString())
        player.media3Player.textTracks.remove(subtitles)
        assertEquals("", shown.text.toString())
    }

    @Test
    fun aCueDeliveredAgainAfterASeekBackIsShownOnce() {
        val (player, shown) = playerAndShownText()
        val listener = player.media3Player.listener
        val vtt = TrackGroup(Format.Builder().setSampleMimeType(MimeTypes.TEXT_VTT).build())
        // One selected VTT group, which gives the player exactly one text track for the cues
        // below.
        listener.onTracksChanged(Tracks(listOf(Tracks.Group(vtt, false, intArrayOf(C.FORMAT_HANDLED), booleanArrayOf(true)))))
        // media3 gives the time of the last cue change; the player's time is set apart.
        fun cues(now: Double, change: Double, vararg texts: String) {
            player.currentTime = now
            listener.onCues(CueGroup(texts.map { Cue.Builder().setText(it).build() }, (change * 1e6).toLong()))
        }
        // The sequence is: text at 0.5, cleared at 1.5, new text at 3.3 with the player at 3.5,
        // then a seek back to 0.6 where "Hello world" is delivered again with its change time of
        // 0.5.
        cues(0.5, 0.5, "Hello world")
        cues(1.5, 1.5)
        cues(3.5, 3.3, "Third cue")
        cues(0.6, 0.6)
        cues(0.6, 0.5, "Hello world")
        assertEquals("Hello world", shown.text.toString())
        val track = player.media3Player.textTracks.single() as TextTrackImpl
        // Only one cue remains, starting at 0.5 and left open-ended. Neither the first copy, which
        // ended at 1.5, nor the 3.3 cue stays beside it.
        assertEquals(listOf(0.5 to Double.POSITIVE_INFINITY), track.cues.asList().map { it.startTime to it.endTime })
    }
}
