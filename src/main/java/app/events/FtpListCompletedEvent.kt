/*
 * Marks a completed LIST; toString prints "LIST completed:" directly followed by the path.
 */
package app.events

class FtpListCompletedEvent(val path: String) {
  override fun toString(): String {
    return "LIST completed:$path"
  }
}
