/*
 * Bundles a download's length, name, SAF listener and FtpTask. Because the constructor is private,
 * post is the only way to build one, and it sends the event on the shared event bus.
 */
package app.events

import app.transfer.SafDownloadListener
import app.ftp.FtpTask
import de.zalriza.android.branolia.core.domain.events.EventBusHolder

class DownloadTaskEvent private constructor(
  val length: Long,
  val name: String,
  val listener: SafDownloadListener,
  val task: FtpTask
) {

  companion object {
    fun post(length: Long, name: String, listener: SafDownloadListener, task: FtpTask) {
      EventBusHolder.getEventBus().post(DownloadTaskEvent(length, name, listener, task))
    }
  }

}
