/*
 * Describes a finished FTP move: old and new names plus a file flag. The private path shows only
 * in toString.
 */
package app.events

class FtpMoveCompletedEvent(private val path: String, val oldName: String, val newName: String, val isFile: Boolean) {
  override fun toString(): String {
    return "FtpMoveCompletedEvent{" +
      "path='" + path + '\'' +
      ", oldName='" + oldName + '\'' +
      ", newName='" + newName + '\'' +
      ", isFile=" + isFile +
      '}'
  }
}
