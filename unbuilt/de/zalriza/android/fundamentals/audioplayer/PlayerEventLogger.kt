package de.zalriza.android.fundamentals.audioplayer

import S4.h_2
import de.zalriza.android.fundamentals.logger.Logger

/**
 * Redirects the default [h_2] messages to the internal logger.
 */
class PlayerEventLogger(private val tag: String) : h_2(null, tag) {

  /**
   * Both overrides forward the message under [tag], one at debug level and one at error level.
   */
  override fun i0(msg: String) {
    Logger.debug(tag, msg)
  }

  override fun l0(msg: String) {
    Logger.error(tag, msg)
  }
}
