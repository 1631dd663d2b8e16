/*
 * Repeatedly advances text track cues in step with playback until the updater is stopped, no
 * tracks are enabled, or the coroutine is cancelled.
 */
package com.valsafen.android.internal.player.track.texttrack

import com.valsafen.android.api.event.player.PlayerEventTypes
import com.valsafen.android.internal.event.eventFlow
import com.valsafen.android.internal.player.getTimeUpdateInterval
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.merge
import kotlin.time.Duration.Companion.seconds

internal class TimeMarchesOnLoop(private val updater: TextTrackCueUpdater) {

  suspend operator fun CoroutineScope.invoke() {
    while (true) {
      ensureActive()

      if (!updater.hasStarted || updater.enabledTracks.isEmpty()) {
        break
      }

      val nextChangeTime = updater.nextChangeTime
      val timeUntilNextChange = nextChangeTime - updater.player.currentTime.seconds

      val timeUpdateInterval = getTimeUpdateInterval()
      val playbackRate = updater.player.playbackRate
      // A time update arrives about every interval times the rate of media time. With 0.25 s at
      // rate 2, changes more than 0.5 s away are waited for.
      val minInterval = timeUpdateInterval * playbackRate

      if (timeUntilNextChange > minInterval) {
        // We'll wait until either a time update or a change of the next change time, whichever comes first.
        with(updater) {
          listOf(
            player.eventFlow(PlayerEventTypes.TIMEUPDATE),
            nextChangeTimeFlow.filter { it != nextChangeTime }
          ).merge().first()
        }
      } else {
        // The change is near, so the loop waits one frame and then rechecks cancellation before
        // updating the cues.
        updater.nextFrame()
        ensureActive()
        updater.timeMarchesOn()
      }
    }
  }
}
