/*
 * Translates ExoPlayer callbacks into AudioPlayerEvents. Errors pass straight through, event
 * batches are mapped to playback states, and duration and position are reported when the playing
 * flag changes. While the player is playing, a ProgressTicker on the player's looper calls
 * notifyPosition every 500 ms. The listener keeps at most one current ticker, and a replaced
 * ticker stops itself on its next run.
 */
package de.zalriza.android.fundamentals.audioplayer

import android.os.Handler
import com.google.android.exoplayer2.Player as C0_2
import com.google.android.exoplayer2.PlaybackException
import java.lang.ref.WeakReference

/**
 * [C0_2.Listener] implementation that forwards playback state, duration and position changes to [AudioPlayerEvents].
 *
 * While the player is playing, the position is reported periodically.
 */
class PlayerEventListener(private val events: AudioPlayerEvents) : C0_2.Listener {

  override fun onPlayerError(error: PlaybackException) {
    events.onError(error)
  }

  override fun onEvents(player: C0_2, events: C0_2.Events) {
    super.onEvents(player, events)

    // Event codes 4 or 7 in the batch trigger one state report. Ready (3) splits into PLAYING or
    // PAUSED by isPlaying, and any other state, including ended (4), becomes STOPPED.
    if (events.containsAny(4, 7)) {
      val playerEvent = when (player.getPlaybackState()) {
        2 -> AudioPlayerEvents.PlaybackState.BUFFERING
        3 -> when {
          player.isPlaying() -> AudioPlayerEvents.PlaybackState.PLAYING
          else -> AudioPlayerEvents.PlaybackState.PAUSED
        }
        else -> AudioPlayerEvents.PlaybackState.STOPPED
      }

      val filePath = player.currentMediaItem?.localConfiguration?.uri?.path ?: ""
      this.events.onPlaybackStateChanged(playerEvent, filePath)
    }
    if (events.contains(7)) {
      // Starting playback reports the duration and creates a new ticker. Stopping sets ticker to
      // null, so the old ticker's next run sees it is no longer current and stops rescheduling. In
      // both cases the position is reported once.
      ticker = when {
        player.isPlaying() -> {
          notifyDuration(player)
          ProgressTicker(this, player)
        }
        else -> null
      }
      notifyPosition(player)
    }
  }

  private var ticker: ProgressTicker? = null

  private fun notifyDuration(player: C0_2) {
    // playback states: 2 buffering, 3 ready, 4 ended
    val durationMs = when (player.getPlaybackState()) {
      2 -> minOf(player.getDuration().toInt(), Int.MAX_VALUE)
      3 -> minOf(player.getDuration().toInt(), Int.MAX_VALUE)
      4 -> minOf(player.getDuration().toInt(), Int.MAX_VALUE)
      else -> 0
    }

    val filePath = player.currentMediaItem?.localConfiguration?.uri?.path ?: ""
    events.onDurationChanged(durationMs, filePath)
  }

  private fun notifyPosition(player: C0_2) {
    // playback states: 2 buffering, 3 ready
    val positionMs = when (player.getPlaybackState()) {
      2 -> minOf(player.currentPosition.toInt(), Int.MAX_VALUE)
      3 -> minOf(player.currentPosition.toInt(), Int.MAX_VALUE)
      else -> 0
    }

    val filePath = player.currentMediaItem?.localConfiguration?.uri?.path ?: ""
    events.onPositionChanged(positionMs, filePath)
  }

  private class ProgressTicker(parent: PlayerEventListener, player: C0_2)
    : Handler(player.applicationLooper), Runnable {

    private val parentRef = WeakReference(parent)
    private val playerRef = WeakReference(player)

    init {
      schedule()
    }

    fun schedule() = postDelayed(this, 500L)

    /**
     * Both references are weak, so a pending ticker does not keep the listener or the player
     * alive. The next run is scheduled before the position is reported.
     */
    override fun run() {
      val parent = parentRef.get() ?: return
      if (parent.ticker != this) return
      val player = playerRef.get() ?: return

      schedule()
      parent.notifyPosition(player)
    }
  }
}
