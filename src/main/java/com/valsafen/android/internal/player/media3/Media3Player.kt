/*
 * Wraps an ExoPlayer as a content player. It loads the first entry of a source, drives play,
 * pause, time and rate, and posts TIMEUPDATE on the main looper while playing. Its Listener turns
 * media3 track changes into entries of the text, audio and video track lists. It keeps one adapter
 * per track group, so a track keeps its identity while its group is present. It also turns cues
 * and ID3 or EMSG metadata into text-track cues at window times. updateTrackSelection folds the
 * audio and video selection state into the ExoPlayer's parameters, and it waits while
 * runTrackSelectionMutation holds a batch open.
 */
package com.valsafen.android.internal.player.media3

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.Surface
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MediaItem
import androidx.media3.common.Metadata
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.common.TrackGroup
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.Tracks
import androidx.media3.common.text.CueGroup
import androidx.media3.common.util.Util
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.exoplayer.DecoderReuseEvaluation
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.drm.DefaultDrmSessionManager
import androidx.media3.exoplayer.drm.FrameworkMediaDrm
import androidx.media3.exoplayer.hls.DefaultHlsExtractorFactory
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection
import androidx.media3.extractor.metadata.emsg.EventMessage
import androidx.media3.extractor.metadata.id3.Id3Frame
import com.valsafen.android.api.error.ValsaFenError
import com.valsafen.android.api.event.Event
import com.valsafen.android.api.event.player.ErrorEvent
import com.valsafen.android.api.event.player.PauseEvent
import com.valsafen.android.api.event.player.PlayEvent
import com.valsafen.android.api.event.player.TimeUpdateEvent
import com.valsafen.android.api.player.AspectRatio
import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality
import com.valsafen.android.api.player.track.mediatrack.quality.Quality
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality
import com.valsafen.android.api.player.track.texttrack.TextTrackKind
import com.valsafen.android.api.player.track.texttrack.TextTrackMode
import com.valsafen.android.api.player.track.texttrack.TextTrackReadyState
import com.valsafen.android.api.player.track.texttrack.TextTrackType
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.internal.abr.TrackSelectionUpdater
import com.valsafen.android.internal.contentprotection.ContentProtectionDrmCallback
import com.valsafen.android.internal.event.EventTarget
import com.valsafen.android.internal.event.track.mediatrack.AudioChangeEventImpl
import com.valsafen.android.internal.event.track.mediatrack.VideoChangeEventImpl
import com.valsafen.android.internal.hls.ReusableExtractorFactory
import com.valsafen.android.internal.network.NetworkClient
import com.valsafen.android.internal.player.ContentPlayer
import com.valsafen.android.internal.player.getTimeUpdateInterval
import com.valsafen.android.internal.player.track.mediatrack.MediaTrackListImpl
import com.valsafen.android.internal.player.track.TrackIdGenerator
import com.valsafen.android.internal.player.track.texttrack.TextTrackImpl
import com.valsafen.android.internal.player.track.texttrack.TextTrackListImpl
import com.valsafen.android.internal.player.track.texttrack.cue.HtmlCue
import com.valsafen.android.internal.player.track.texttrack.cue.isActiveAt
import com.valsafen.android.internal.track.AbstractMediaTrack
import com.valsafen.android.internal.track.AudioTrackAdapter
import com.valsafen.android.internal.track.EmsgTrackAdapter
import com.valsafen.android.internal.track.Id3TrackAdapter
import com.valsafen.android.internal.track.MetadataTrackAdapter
import com.valsafen.android.internal.track.VideoMediaTrack
import com.valsafen.android.internal.trackselection.MetadataTrackSelector
import java.util.Date
import kotlin.time.Duration.Companion.seconds

/**
 * The content player: an ExoPlayer whose tracks are shown as the library's text, audio and video
 * track lists, and whose track selection follows those tracks.
 */
class Media3Player(private val context: Context) : EventTarget<Event>(), ContentPlayer {
    val exoPlayer: ExoPlayer = ExoPlayer.Builder(context)
        .setTrackSelector(MetadataTrackSelector(context, AdaptiveTrackSelection.Factory()))
        .build()
    val textTracks = TextTrackListImpl(this)
    /**
     * Each list builds its change event from the track it is given.
     */
    val audioTracks = MediaTrackListImpl<AudioQuality> { AudioChangeEventImpl(it) }
    val videoTracks = MediaTrackListImpl<VideoQuality> { VideoChangeEventImpl(it) }

    /** While above 0, selection changes are only stored; the last batch to end applies them. */
    @JvmField
    var pendingTrackSelectionMutations = 0
    private var audioEnabled = true
    private var videoEnabled = true
    private var audioOverride: TrackSelectionOverride? = null
    var videoSelectionOverride: TrackSelectionOverride? = null
        set(value) {
            field = value
            updateTrackSelection()
        }

    override var source: SourceDescription? = null
        private set
    private var aspectRatio: AspectRatio? = null

    private val audioAdapters = HashMap<TrackGroup, AudioTrackAdapter>()
    private val videoAdapters = HashMap<TrackGroup, VideoMediaTrack>()
    private val subtitleAdapters = HashMap<TrackGroup, SubtitleAdapter>()
    private var id3Adapter: Id3TrackAdapter? = null
    private var emsgAdapter: EmsgTrackAdapter? = null
    /**
     * Cues sent by the last onCues call. The next call ends the ones it does not send again.
     */
    private var shownCues = emptyList<HtmlCue>()

    private val handler = Handler(Looper.getMainLooper())
    /**
     * The runnable reposts itself after each run, so it keeps firing until removeCallbacks runs in
     * pause, reset or destroy.
     */
    private val timeUpdate = object : Runnable {
        override fun run() {
            dispatchEvent(TimeUpdateEvent(Date(), currentTime))
            // With the 250 ms interval, a TIMEUPDATE carrying the current time goes out about four
            // times a second.
            handler.postDelayed(this, getTimeUpdateInterval().inWholeMilliseconds)
        }
    }

    /**
     * One object is both the player listener and the analytics listener, and init registers it as
     * each.
     */
    internal val listener = Listener()

    init {
        exoPlayer.addListener(listener)
        exoPlayer.addAnalyticsListener(listener)
    }

    inline fun runTrackSelectionMutation(block: () -> Unit) {
        // The counter is raised here. finally makes sure applyPendingMutations runs with -1 even
        // when the block throws.
        pendingTrackSelectionMutations++
        try {
            block()
        } finally {
            TrackSelectionUpdater.applyPendingMutations(this, -1, this)
        }
    }

    fun updateTrackSelection() {
        // Inside a batch nothing is written, and the fields keep the latest wanted state until it
        // is applied.
        if (pendingTrackSelectionMutations > 0) return
        // Starts from the current parameters, so text and metadata overrides set elsewhere are
        // kept and only audio and video are rewritten.
        exoPlayer.trackSelectionParameters = exoPlayer.trackSelectionParameters.buildUpon()
            .setTrackTypeDisabled(C.TRACK_TYPE_AUDIO, !audioEnabled)
            .setTrackTypeDisabled(C.TRACK_TYPE_VIDEO, !videoEnabled)
            .setOverride(C.TRACK_TYPE_AUDIO, audioOverride)
            .setOverride(C.TRACK_TYPE_VIDEO, videoSelectionOverride)
            .build()
    }

    private fun TrackSelectionParameters.Builder.setOverride(type: Int, override: TrackSelectionOverride?) =
        if (override == null) clearOverridesOfType(type) else setOverrideForType(override)

    fun setAudioEnabled(enabled: Boolean) {
        audioEnabled = enabled
        updateTrackSelection()
    }

    fun setVideoEnabled(enabled: Boolean) {
        videoEnabled = enabled
        updateTrackSelection()
    }

    fun getAudioSelectionOverride(): TrackSelectionOverride? = audioOverride

    fun setAudioSelectionOverride(override: TrackSelectionOverride?) {
        audioOverride = override
        updateTrackSelection()
    }

    /** One override per metadata group; one without indexes turns its group off. */
    fun updateMetadataTrackSelections(overrides: List<TrackSelectionOverride>) {
        // addOverride, unlike setOverrideForType, keeps the overrides of other groups of the same
        // type, so each metadata group can have its own.
        exoPlayer.trackSelectionParameters = exoPlayer.trackSelectionParameters.buildUpon()
            .apply { overrides.forEach { addOverride(it) } }
            .build()
    }

    override fun setSurface(surface: Surface?) = exoPlayer.setVideoSurface(surface)

    override fun setAspectRatio(aspectRatio: AspectRatio) {
        this.aspectRatio = aspectRatio
    }

    override fun setSource(source: SourceDescription?) {
        // reset runs first, so even a null source, or one with no entries, stops playback and
        // empties the track lists.
        reset()
        this.source = source
        // Only the first entry is played. With no entry the player stays reset, with source set
        // but nothing loaded.
        val typedSource = source?.sources?.firstOrNull() ?: return
        val uri = Uri.parse(typedSource.src)
        // inferContentType looks at the URI, so a path ending in .m3u8 gives HLS. Anything else
        // goes to the default factory.
        val factory: MediaSource.Factory = if (Util.inferContentType(uri) == C.CONTENT_TYPE_HLS) {
            HlsMediaSource.Factory(DefaultDataSource.Factory(context))
                .setExtractorFactory(ReusableExtractorFactory(DefaultHlsExtractorFactory()))
        } else {
            DefaultMediaSourceFactory(context)
        }
        // With DRM, one session manager is built from the callback's scheme UUID, and the provider
        // hands that same instance to every media source the factory creates.
        typedSource.drm?.let { drm ->
            val callback = ContentProtectionDrmCallback(context, drm, NetworkClient())
            val drmSessionManager = DefaultDrmSessionManager.Builder()
                .setUuidAndExoMediaDrmProvider(callback.schemeUuid, callback.mediaDrmProvider(FrameworkMediaDrm.DEFAULT_PROVIDER))
                .build(callback)
            factory.setDrmSessionManagerProvider { drmSessionManager }
        }
        exoPlayer.setMediaSource(factory.createMediaSource(MediaItem.fromUri(uri)))
        // prepare starts loading. Playback waits for play, which sets playWhenReady.
        exoPlayer.prepare()
    }

    override fun play() {
        exoPlayer.play()
        // PLAY is dispatched as soon as play is requested, not when frames start.
        dispatchEvent(PlayEvent(Date()))
        // Removing before posting leaves only one pending time update even if play is called
        // twice. The first TIMEUPDATE goes out on the next turn of the main loop.
        handler.removeCallbacks(timeUpdate)
        handler.post(timeUpdate)
    }

    override fun pause() {
        exoPlayer.pause()
        // The time update is stopped before PAUSE goes out, so no later TIMEUPDATE is posted after
        // it.
        handler.removeCallbacks(timeUpdate)
        dispatchEvent(PauseEvent(Date()))
    }

    override val isPaused: Boolean
        get() = !exoPlayer.playWhenReady

    override var currentTime: Double
        get() = exoPlayer.currentPosition / 1000.0
        set(value) = exoPlayer.seekTo((value * 1000).toLong())

    override var playbackRate: Double
        get() = exoPlayer.playbackParameters.speed.toDouble()
        set(value) = exoPlayer.setPlaybackSpeed(value.toFloat())

    override fun dispatchEvent(event: Event) = dispatchEventSync(event)

    override fun reset() {
        handler.removeCallbacks(timeUpdate)
        // stop and clearMediaItems leave the ExoPlayer ready for the next setSource, unlike
        // release in destroy.
        exoPlayer.stop()
        exoPlayer.clearMediaItems()
        // Takes every track out of the lists; the next source starts with new adapters.
        listener.onTracksChanged(Tracks.EMPTY)
        // The media adapters are dropped only after the empty update has taken their tracks off
        // the lists. That same update has already removed the subtitle and metadata adapters.
        audioAdapters.clear()
        videoAdapters.clear()
        source = null
    }

    override fun destroy() {
        handler.removeCallbacks(timeUpdate)
        // After release the ExoPlayer cannot be used again.
        exoPlayer.release()
    }

    /**
     * Adapters stay when their group goes, so a group that comes back keeps its track.
     */
    private fun <Q : Quality, A : AbstractMediaTrack<Q>> updateMediaTracks(
        groups: List<Tracks.Group>,
        adapters: MutableMap<TrackGroup, A>,
        list: MediaTrackListImpl<Q>,
        create: (Tracks.Group) -> A,
    ) {
        // Groups are keyed by TrackGroup, which media3 compares by content. So the same group
        // arriving in a new Tracks object finds its existing adapter.
        for (group in groups) {
            val adapter = adapters[group.mediaTrackGroup]
            if (adapter == null) {
                // A new adapter works out its enabled state before its track joins the list.
                adapters[group.mediaTrackGroup] = create(group).also {
                    it.updateEnabled()
                    list.add(it.getTrack())
                }
            } else {
                // A returning group's track goes back on the list once. Every adapter then gets
                // the new Tracks.Group, with its current selection state.
                if (!adapter.isAvailable) {
                    adapter.setAvailable(true)
                    list.add(adapter.getTrack())
                }
                adapter.trackGroup = group
            }
        }
        val present = groups.map { it.mediaTrackGroup }
        for ((mediaTrackGroup, adapter) in adapters) {
            // A group that is gone loses its track from the list but keeps its adapter; only reset
            // clears these maps.
            if (mediaTrackGroup !in present && adapter.isAvailable) {
                adapter.setAvailable(false)
                list.remove(adapter.getTrack())
            }
        }
        // Runs once per update, after all adds and removes.
        list.updateEnabledTrack()
    }

    /** All groups of one metadata MIME type share one text track. */
    private fun <A : MetadataTrackAdapter<*>> updateMetadataTrack(
        adapter: A?,
        groups: List<Tracks.Group>,
        create: (Tracks.Group) -> A,
    ): A? {
        // When there are no groups, the track leaves the text list and null is returned, so a
        // later group creates a new adapter and track.
        if (groups.isEmpty()) {
            adapter?.let { textTracks.remove(it.track) }
            return null
        }
        if (adapter == null) {
            // The first group builds the adapter and the rest go to updateTrackGroup. An existing
            // adapter is given every group.
            return create(groups[0]).also {
                groups.drop(1).forEach(it::updateTrackGroup)
                textTracks.add(it.track)
            }
        }
        groups.forEach(adapter::updateTrackGroup)
        return adapter
    }

    /**
     * A subtitle track whose mode follows the selection of its group; SHOWING or HIDDEN selects
     * the group, DISABLED turns it off.
     */
    private inner class SubtitleAdapter(var group: Tracks.Group) : TextTrackImpl.Adapter {
        private var mode = TextTrackMode.DISABLED
        /**
         * id, label and language come from the group's first format. The default flag is read as a
         * bit, so flags 5 includes bit 1 and the track is default.
         */
        val track = group.getTrackFormat(0).let {
            TextTrackImpl(
                uid = TrackIdGenerator.nextTrackUid(),
                id = it.id,
                label = it.label,
                language = it.language,
                kind = TextTrackKind.SUBTITLES.type,
                inBandMetadataTrackDispatchType = "",
                readyState = TextTrackReadyState.LOADED,
                type = TextTrackType.UNKNOWN,
                associatedTrack = null,
                isDefault = (it.selectionFlags and C.SELECTION_FLAG_DEFAULT) != 0,
                adapter = this,
            )
        }

        override fun getMode(): TextTrackMode = mode

        override fun setMode(mode: TextTrackMode) {
            // Setting the same mode again returns early, so no parameters are written and no
            // change event fires.
            if (this.mode == mode) return
            this.mode = mode
            // The override replaces those of every other text group, so only one subtitle group is
            // selected at a time. An empty index list turns this group off.
            val indexes = if (mode == TextTrackMode.DISABLED) emptyList() else listOf(0)
            exoPlayer.trackSelectionParameters = exoPlayer.trackSelectionParameters.buildUpon()
                .setOverrideForType(TrackSelectionOverride(group.mediaTrackGroup, indexes))
                .build()
            // The change is announced only after the new parameters are set.
            track.change()
        }

        fun update(group: Tracks.Group) {
            this.group = group
            // A deselected group becomes DISABLED, and a newly selected one becomes SHOWING.
            // Otherwise the chosen SHOWING or HIDDEN mode stays.
            val mode = when {
                !group.isSelected -> TextTrackMode.DISABLED
                mode == TextTrackMode.DISABLED -> TextTrackMode.SHOWING
                else -> mode
            }
            // Only a real change fires track.change. No parameters are written here, since media3
            // has already made this selection.
            if (mode != this.mode) {
                this.mode = mode
                track.change()
            }
        }
    }

    internal inner class Listener : Player.Listener, AnalyticsListener {
        override fun onTracksChanged(tracks: Tracks) {
            val groups = tracks.groups
            updateMediaTracks(groups.filter { it.type == C.TRACK_TYPE_AUDIO }, audioAdapters, audioTracks) {
                AudioTrackAdapter(this@Media3Player, it)
            }
            updateMediaTracks(groups.filter { it.type == C.TRACK_TYPE_VIDEO }, videoAdapters, videoTracks) {
                VideoMediaTrack(this@Media3Player, it)
            }
            val textGroups = groups.filter { it.type == C.TRACK_TYPE_TEXT }
            for (group in textGroups) {
                // getOrPut creates an adapter and adds its track only for a new group. Every
                // group, new or not, is then updated.
                subtitleAdapters.getOrPut(group.mediaTrackGroup) {
                    SubtitleAdapter(group).also { textTracks.add(it.track) }
                }.update(group)
            }
            val present = textGroups.map { it.mediaTrackGroup }
            // Unlike audio and video, a subtitle group that goes has its adapter dropped. If it
            // returns, it gets a new track with a new uid.
            subtitleAdapters.entries.removeAll { (mediaTrackGroup, adapter) ->
                (mediaTrackGroup !in present).also { if (it) textTracks.remove(adapter.track) }
            }
            // ID3 and EMSG groups are picked by the sample MIME type of their first format.
            id3Adapter = updateMetadataTrack(id3Adapter, groups.withMimeType(MimeTypes.APPLICATION_ID3)) {
                Id3TrackAdapter(this@Media3Player, it)
            }
            emsgAdapter = updateMetadataTrack(emsgAdapter, groups.withMimeType(MimeTypes.APPLICATION_EMSG)) {
                EmsgTrackAdapter(this@Media3Player, it)
            }
        }

        private fun List<Tracks.Group>.withMimeType(mimeType: String) =
            filter { it.getTrackFormat(0).sampleMimeType == mimeType }

        /** media3's output times are in its period; cue times are in the window, as currentTime. */
        private fun windowTime(periodTimeUs: Long): Double {
            val timeline = exoPlayer.currentTimeline
            // positionInWindowUs is the period's start relative to the window, for example -10 s
            // for a period that begins 10 s earlier. A period time of 12 s then gives 2.0.
            val offsetUs = if (timeline.isEmpty) 0 else
                timeline.getPeriod(exoPlayer.currentPeriodIndex, Timeline.Period()).positionInWindowUs
            return (periodTimeUs + offsetUs) / 1_000_000.0
        }

        override fun onMetadata(metadata: Metadata) {
            // Each entry goes to the adapter of its kind. Entries of other classes, or arriving
            // when no such adapter exists, are ignored.
            val time = windowTime(metadata.presentationTimeUs).seconds
            for (i in 0 until metadata.length()) {
                when (val entry = metadata.get(i)) {
                    is Id3Frame -> id3Adapter?.onMetadata(entry, time)
                    is EventMessage -> emsgAdapter?.onMetadata(entry, time)
                }
            }
        }

        /**
         * The time is media3's, of the last cue change, so a cue delivered again (e.g. after a seek
         * back) is the one the track holds for that time, open again; new ones last until the next
         * call. Shown cues not delivered again end now, or go if a seek back went before their start.
         */
        override fun onCues(cueGroup: CueGroup) {
            val time = windowTime(cueGroup.presentationTimeUs)
            // Cues go to the first selected subtitle group. With none, the list is empty and every
            // shown cue is ended below.
            val track = subtitleAdapters.values.firstOrNull { it.group.isSelected }?.track
            // A delivered cue reuses a held HtmlCue with the same Cue that is active at this time
            // and reopens it. Otherwise a new cue starts now with no end.
            val cues = if (track == null) emptyList() else cueGroup.cues.map { cue ->
                track.cues.asList().filterIsInstance<HtmlCue>().firstOrNull { it.cue == cue && it.isActiveAt(time) }
                    ?.also { it.endTime = Double.POSITIVE_INFINITY }
                    ?: HtmlCue(id = "", startTime = time, endTime = Double.POSITIVE_INFINITY, cue = cue).also(track::addCue)
            }
            (shownCues - cues).forEach { if (time > it.startTime) it.endTime = time else it.track?.removeCue(it) }
            shownCues = cues
        }

        /** Cues and frames delivered again after a seek back are not added, so the seek moves the cues. */
        override fun onPositionDiscontinuity(oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) {
            // positionMs is compared in milliseconds, and any backward jump, however small,
            // invalidates the updater.
            if (newPosition.positionMs < oldPosition.positionMs) textTracks.updater.invalidate()
        }

        override fun onPlayerError(error: PlaybackException) {
            // Each media3 error becomes one ERROR event that carries its message and the exception
            // itself.
            dispatchEvent(ErrorEvent(Date(), ValsaFenError(error.message, error)))
        }

        override fun onVideoInputFormatChanged(
            eventTime: AnalyticsListener.EventTime,
            format: Format,
            decoderReuseEvaluation: DecoderReuseEvaluation?,
        ) {
            // Only enabled video tracks take the new input format as their active quality.
            videoAdapters.values.filter { it.isEnabled() }.forEach { it.updateActiveQuality(format) }
        }

        override fun onAudioInputFormatChanged(
            eventTime: AnalyticsListener.EventTime,
            format: Format,
            decoderReuseEvaluation: DecoderReuseEvaluation?,
        ) {
            // Same rule for audio: only enabled tracks take the new format.
            audioAdapters.values.filter { it.isEnabled() }.forEach { it.updateActiveQuality(format) }
        }
    }
}
