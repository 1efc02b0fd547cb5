package de.zalriza.android.one.nas.util

import android.content.Context
import android.text.format.DateFormat
import android.text.format.DateUtils
import java.util.Calendar
import org.apache.commons.net.ftp.FTPFile

/**
 * Holds one directory listing entry, built either from explicit values or from a commons-net
 * FTPFile.
 */
class FileEntry {

    var name: String
    val type: Int
    val size: Long
    val date: String
    private val timestamp: Calendar

    constructor(name: String, type: Int, size: Long, date: String) {
        this.name = name
        this.type = type
        this.size = size
        this.date = date
        this.timestamp = Calendar.getInstance().apply { set(0, 0, 0, 0, 0, 0) }
    }

    constructor(name: String, type: Int) : this(name, type, 0L, "")

    constructor(file: FTPFile) {
        name = file.name
        type = file.type
        size = file.size
        // The fallback has the same shape formatDate returns, so callers always get a "dd. Mon
        // time" string.
        date = file.toString()?.let { runCatching { formatDate(it) }.getOrNull() } ?: "01. Jan 1970"
        // With no server timestamp, the entry is dated to the start of 1970, so formatRelativeDate
        // shows a plain date.
        timestamp = file.timestamp ?: Calendar.getInstance().apply {
            set(1970, 0, 1, 0, 0, 0)
        }
    }

    fun isDirectory() = type == FTPFile.DIRECTORY_TYPE
    fun isFile() = type == FTPFile.FILE_TYPE

    override fun toString() = name

    fun formatRelativeDate(context: Context): String {
        val now = Calendar.getInstance().timeInMillis
        // A timestamp in the future gives a negative diff and counts as "just now".
        val diff = now - timestamp.timeInMillis
        if (diff < DateUtils.MINUTE_IN_MILLIS) {
            return context.getString(R.string.just_now)
        } else if (diff < DateUtils.HOUR_IN_MILLIS) {
            val minutes = (diff / DateUtils.MINUTE_IN_MILLIS).toInt()
            return context.resources.getQuantityString(R.plurals.minutes_ago, minutes, minutes)
        }

        return DateFormat.getDateFormat(context).format(timestamp.time)
    }

    /**
     * The commons-net FTPFile interface has no getter to access the date as a string. This method
     * is used to extract the right segments from the output of the 'toString' method.
     *
     * @param entry File entry as output by 'toString'
     * @return Formatted date in our own format
     */
    private fun formatDate(entry: String): String {
        // Skip the first five space-separated segments, then pick month, day and time
        var start = 0
        // After five steps start is on the space before the sixth segment. In "-rw-r--r-- 1 user
        // group 1024 Mar  5 12:00 a.txt" that is the space before "Mar", so month keeps its
        // leading space.
        for (i in 1..5) {
            start = entry.indexOf(' ', start + 1)
        }
        var end = entry.indexOf(' ', start + 1)
        val month = entry.substring(start, end)

        val dayEnd: Int
        if (entry.startsWith("  ", end)) { // The day may be padded with a space here
            dayEnd = entry.indexOf(' ', end + 2)
            end++
        } else {
            dayEnd = entry.indexOf(' ', end + 1)
        }
        val day = entry.substring(end + 1, dayEnd)

        val hour = entry.substring(dayEnd, entry.indexOf(' ', dayEnd + 1))

        // For the line above, day "5" and hour " 12:00" give "05. Mar 12:00".
        return "${if (day.length < 2) "0$day" else day}.$month$hour"
    }

    companion object
}
