/*
 * Marks a started LIST; its private path is visible only through toString.
 */
package app.events

class FtpListStartedEvent(private val path: String) {
  override fun toString(): String {
    return "LIST started:$path"
  }
}
