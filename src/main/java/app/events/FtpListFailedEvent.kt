/*
 * Reports a failed LIST with the isNoData flag; a null path prints as "NULL".
 */
package app.events

class FtpListFailedEvent(
  val path: String?,
  val isNoData: Boolean
) {
  override fun toString(): String {
    return "LIST failed: " + (path ?: "NULL") + ", no data " + isNoData
  }
}
