/*
 * Describes a finished FTP delete: the parent path, the entry name and whether the entry was a
 * file. getFullPath joins path and name through PathUtils.
 */
package app.events

import de.zalriza.android.one.nas.util.PathUtils

class FtpDeleteCompletedEvent(private val path: String, val filename: String, val isFile: Boolean) {
  fun getFullPath(): String = PathUtils.joinPaths(path, filename)

  override fun toString(): String {
    return "FtpDeleteCompletedEvent{" +
      "path='" + path + '\'' +
      ", filename='" + filename + '\'' +
      ", isFile=" + isFile +
      '}'
  }
}
