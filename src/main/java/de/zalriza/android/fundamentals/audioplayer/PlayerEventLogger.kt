package de.zalriza.android.fundamentals.audioplayer

import com.google.android.exoplayer2.util.EventLogger as h_2
import de.zalriza.android.fundamentals.logger.Logger

/**
 * Redirects the default [h_2] messages to the internal logger.
 */
class PlayerEventLogger(private val tag: String) : h_2(tag) {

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
