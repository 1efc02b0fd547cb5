package de.zalriza.android.fundamentals.audioplayer

/**
 * Implement this interface to get informed about various player state changes.
 */
interface AudioPlayerEvents {

  /**
   * The enum state of the player
   */
  enum class PlaybackState {
    /**
     * BUFFERING, PLAYING and PAUSED come from the player's buffering and ready states. Every other
     * state maps to STOPPED.
     */
    PLAYING, STOPPED, PAUSED, BUFFERING
  }

  /**
   * Called when the playback state changed.
   */
  fun onPlaybackStateChanged(playbackState: PlaybackState, filePath: String)

  /**
   * Called when an error occurred.
   */
  fun onError(error: Exception)

  /**
   * Called when the current position of the player changed.
   */
  fun onPositionChanged(positionMs: Int, filePath: String)

  /**
   * Called when the duration of the current file has been changed.
   */
  fun onDurationChanged(durationMs: Int, filePath: String)
}
