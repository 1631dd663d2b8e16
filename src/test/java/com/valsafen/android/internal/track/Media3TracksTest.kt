/*
 * Tests how Media3Player turns media3 track data into its own text, video and audio tracks. Most
 * tests call the player's listener directly with hand-built Tracks, Metadata and formats; the DASH
 * test instead plays a manifest served over local HTTP. The checks cover metadata entries becoming
 * cues grouped by time, a text track's mode setting or clearing a selection override, DASH events
 * becoming emsg cues, and a video target quality becoming an override while the active quality
 * follows the input format.
 */
package com.valsafen.android.internal.track

import android.os.Looper.getMainLooper
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.Metadata
import androidx.media3.common.MimeTypes
import androidx.media3.common.Timeline
import androidx.media3.common.TrackGroup
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.extractor.metadata.id3.TextInformationFrame
import com.sun.net.httpserver.HttpServer
import com.valsafen.android.api.event.EventListener
import com.valsafen.android.api.event.track.mediatrack.video.VideoTrackListEventTypes
import com.valsafen.android.api.player.track.texttrack.TextTrackMode
import com.valsafen.android.api.player.track.texttrack.TextTrackType
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.api.source.TypedSource
import com.valsafen.android.internal.player.media3.Media3Player
import com.valsafen.android.internal.player.track.texttrack.TextTrackImpl
import com.valsafen.android.internal.player.track.texttrack.cue.EmsgCue
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class Media3TracksTest {
    private val player = Media3Player(RuntimeEnvironment.getApplication())

    @After
    fun release() = player.destroy()

    /**
     * Every format in the group is handled and selected, and the group is not adaptive.
     */
    private fun group(vararg formats: Format) =
        Tracks.Group(TrackGroup(*formats), false, IntArray(formats.size) { C.FORMAT_HANDLED }, BooleanArray(formats.size) { true })

    private fun format(mimeType: String, id: String? = null) = Format.Builder().setId(id).setSampleMimeType(mimeType)

    /**
     * Overrides are keyed by the media track group; the !! fails the test when none was set.
     */
    private fun overrideIndexes(group: Tracks.Group) =
        player.exoPlayer.trackSelectionParameters.overrides[group.mediaTrackGroup]!!.trackIndices

    @Test
    fun metadataBecomesCuesAndModeSetsOverrides() {
        val id3 = group(format(MimeTypes.APPLICATION_ID3).build())
        player.listener.onTracksChanged(Tracks(listOf(id3)))
        val id3Track = player.textTracks.single() as TextTrackImpl
        // The player time is set past every metadata time delivered below.
        player.currentTime = 20.0
        // Seconds are converted to the microsecond presentation time that Metadata takes.
        fun at(seconds: Double, entry: Metadata.Entry) = player.listener.onMetadata(Metadata((seconds * 1e6).toLong(), entry))
        at(5.0, TextInformationFrame("TIT2", null, listOf("a")))
        at(5.0, TextInformationFrame("TIT2", null, listOf("b")))
        at(8.0, TextInformationFrame("TIT2", null, listOf("c")))
        at(5.0, TextInformationFrame("TIT2", null, listOf("d"))) // joins the earlier group of 5 s
        at(5.0, TextInformationFrame("TIT2", null, listOf("a"))) // delivered again after a seek back

        val times = { track: TextTrackImpl -> track.cues.asList().map { it.startTime to it.endTime } }
        // The three cues at 5 s (a, b, d) end at 8 s, where the next group starts, and the cue at
        // 8 s is open-ended. The repeated "a" adds no fourth cue at 5 s.
        assertEquals(listOf(5.0 to 8.0, 5.0 to 8.0, 5.0 to 8.0, 8.0 to Double.POSITIVE_INFINITY), times(id3Track))
        player.currentTime = 6.0 // back: the cues of 5 s are active, the one of 8 s not
        // At 6 s, the three cues from 5 to 8 s are active.
        assertEquals(3, id3Track.activeCues.size)

        // A metadata track starts HIDDEN. DISABLED leaves an override with no indices, and HIDDEN
        // selects index 0 again.
        assertEquals(TextTrackMode.HIDDEN, id3Track.mode)
        id3Track.mode = TextTrackMode.DISABLED
        assertEquals(emptyList<Int>(), overrideIndexes(id3))
        id3Track.mode = TextTrackMode.HIDDEN
        assertEquals(listOf(0), overrideIndexes(id3))
    }

    @Test
    fun dashEventStreamBecomesEmsgCues() {
        val mpd = """<MPD xmlns="urn:mpeg:dash:schema:mpd:2011" type="static" mediaPresentationDuration="PT4S" minBufferTime="PT1S">
            <Period><EventStream schemeIdUri="urn:bar:ev" timescale="1000">
            <Event presentationTime="500" duration="1000" id="1">hello</Event><Event presentationTime="2000" id="2">open</Event>
            </EventStream><AdaptationSet mimeType="text/vtt"><Representation id="t" bandwidth="100"><BaseURL>s.vtt</BaseURL>
            </Representation></AdaptationSet></Period></MPD>"""
        // Port 0 takes a free port. Each path then serves its body with the exact byte length.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        for ((path, body) in mapOf("/m.mpd" to mpd, "/s.vtt" to "WEBVTT\n\n00:00.000 --> 00:04.000\nx\n")) {
            server.createContext(path) { exchange ->
                val bytes = body.toByteArray()
                exchange.sendResponseHeaders(200, bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
            }
        }
        server.start()
        try {
            player.setSource(SourceDescription.Builder(TypedSource.Builder("http://127.0.0.1:${server.address.port}/m.mpd").build()).build())
            player.play()
            // Polls for up to 10 s of real time, running 50 ms of the main looper and sleeping 5
            // ms per pass, so that loading on other threads can advance until playback passes the
            // 2.0 s event.
            val deadline = System.currentTimeMillis() + 10_000
            while (player.currentTime < 2.5 && System.currentTimeMillis() < deadline) {
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50))
                Thread.sleep(5)
            }
            val emsgTrack = player.textTracks.map { it as TextTrackImpl }.single { it.type == TextTrackType.EMSG }
            assertEquals(TextTrackMode.HIDDEN, emsgTrack.mode)
            val cues = emsgTrack.cues.asList().map { it as EmsgCue }
            // With timescale 1000, 500 and 1000 give a cue from 0.5 to 1.5 s; the event at 2000
            // has no duration, so its cue is open-ended from 2.0 s.
            assertEquals(listOf(0.5 to 1.5, 2.0 to Double.POSITIVE_INFINITY), cues.map { it.startTime to it.endTime })
            // messageData carries each Event element's text.
            assertEquals(listOf("hello", "open"), cues.map { it.messageData })
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun targetQualityReachesSelectorAndActiveQualityFollowsFormat() {
        val low = format(MimeTypes.VIDEO_H264, "low").setWidth(640).setHeight(360).build()
        val high = format(MimeTypes.VIDEO_H264, "high").setWidth(1280).setHeight(720).build()
        val video = group(low, high)
        val audio = group(format(MimeTypes.AUDIO_AAC, "en").setChannelCount(6).setSampleRate(48000).build())
        var changes = 0
        player.videoTracks.addEventListener(VideoTrackListEventTypes.CHANGE, EventListener { changes++ })
        player.listener.onTracksChanged(Tracks(listOf(video, audio)))
        // One tracks change carrying both video and audio fires a single CHANGE on the video track
        // list.
        assertEquals(1, changes)

        val track = player.videoTracks.single()
        // Targeting quality 1 (1280x720) sets an override on index 1 of the video group.
        track.setTargetQuality(track.qualities.getItem(1))
        assertEquals(listOf(1), overrideIndexes(video))

        // An EventTime with empty timelines and zero times, enough for the listener call.
        val eventTime = AnalyticsListener.EventTime(0, Timeline.EMPTY, 0, null, 0, Timeline.EMPTY, 0, null, 0, 0)
        player.listener.onVideoInputFormatChanged(eventTime, high, null)
        // The format change to the high format makes the same quality object the active one.
        assertSame(track.qualities.getItem(1), track.activeQuality)

        val audioQuality = player.audioTracks.single().qualities.getItem(0)
        // The audio quality takes its channel count and sample rate from the format.
        assertEquals(6 to 48000, audioQuality.channels to audioQuality.samplingRate)
    }
}
