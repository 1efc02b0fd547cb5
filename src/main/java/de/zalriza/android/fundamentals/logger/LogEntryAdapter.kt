package de.zalriza.android.fundamentals.logger

import android.os.Bundle
import app.logs.LogListAdapter

/**
 * The log viewer's source: the entries of the app's log file ([Logger.readEntries]), oldest first.
 * The viewer shows the newest [MAX_SHOWN_ENTRIES] of them.
 */
class LogEntryAdapter {

    private var entryCount = 0
    private var shownCount = 0

    fun createAdapter(extras: Bundle?): LogListAdapter {
        val entries = Logger.readEntries()
        entryCount = entries.size
        val shown = entries.takeLast(MAX_SHOWN_ENTRIES)
        shownCount = shown.size
        return LogListAdapter(shown)
    }

    /** True when the log holds older entries than the viewer shows. */
    fun hasMoreEntries(): Boolean = entryCount > shownCount

    fun getEntryCount(): Int = entryCount

    companion object {
        const val MAX_SHOWN_ENTRIES = 2000
    }
}
