package de.zalriza.android.fundamentals.audioplayer

import com.google.android.exoplayer2.util.EventLogger
import de.zalriza.android.fundamentals.logger.Logger

/**
 * Redirects the default [EventLogger] messages to the internal logger.
 */
class PlayerEventLogger(private val tag: String) : EventLogger(tag) {

  /**
   * Both overrides forward the message under [tag], one at debug level and one at error level.
   */
  override fun logd(msg: String) {
    Logger.debug(tag, msg)
  }

  override fun loge(msg: String) {
    Logger.error(tag, msg)
  }
}
