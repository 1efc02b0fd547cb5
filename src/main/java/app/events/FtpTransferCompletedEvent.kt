/*
 * Reports a finished transfer: source, destination, success flag and cached flag.
 */
package app.events

class FtpTransferCompletedEvent(
  val srcFile: String,
  val dstFile: String, val isOk: Boolean, val isCached: Boolean
)
