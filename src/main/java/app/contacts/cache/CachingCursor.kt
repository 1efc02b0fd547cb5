/*
 * Wraps a Cursor so that repeated column-name lookups are answered from a per-wrapper map instead
 * of the wrapped cursor. Both lookup overrides read and fill the same map, so an index first
 * resolved through either method is reused by the other.
 */
package app.contacts.cache

import android.database.Cursor

import java.util.HashMap

/**
 * Optimizes rows column indices.
 * Each CursorWrapper holds a HashMap which persists Column names and index.
 */
internal class CachingCursor(cursor: Cursor) : android.database.CursorWrapper(cursor) {

  /**
   * Filled lazily, with one entry per distinct name passed in. After a name's first lookup, the
   * wrapped cursor is not asked about that name again.
   */
  private val columnIndexCache = HashMap<String, Int>()

  override fun getColumnIndex(columnName: String?): Int =
    when {
      columnName.isNullOrEmpty() -> super.getColumnIndex(columnName)
      columnIndexCache.containsKey(columnName) -> columnIndexCache[columnName]
      else -> {
        val columnIndex = super.getColumnIndex(columnName)
        columnIndexCache[columnName] = columnIndex
        columnIndex
      }
    }!!

  override fun getColumnIndexOrThrow(columnName: String?): Int =
    when {
      columnName.isNullOrBlank() -> super.getColumnIndexOrThrow(columnName)
      columnIndexCache.containsKey(columnName) -> columnIndexCache[columnName]
      else -> {
        val columnIndex = super.getColumnIndexOrThrow(columnName)
        columnIndexCache[columnName] = columnIndex
        columnIndex
      }
    }!!
}
