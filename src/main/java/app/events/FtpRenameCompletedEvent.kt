/*
 * Describes a finished FTP rename. Its private isFile flag appears only in toString, which labels
 * the names oldName and newName.
 */
package app.events

class FtpRenameCompletedEvent(
  val path: String, val oldFilename: String, val newFilename: String,
  private val isFile: Boolean
) {
  override fun toString(): String {
    return "FtpRenameCompletedEvent{" +
      "path='" + path + '\'' +
      ", oldName='" + oldFilename + '\'' +
      ", newName='" + newFilename + '\'' +
      ", isFile=" + isFile +
      '}'
  }
}
