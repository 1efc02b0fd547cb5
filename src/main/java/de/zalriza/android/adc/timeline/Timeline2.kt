package de.zalriza.android.adc.timeline

import app.timeline.entry.TimelineEntry
import java.io.Serializable

/**
 * Serializable, so implementations must keep their fields serializable too.
 */
interface Timeline2: Serializable {

    /**
     * Returns the entries of this timeline.
     *
     * @param cacheOnly whether only cached data should be used
     */
    fun getEntries(cacheOnly: Boolean): List<TimelineEntry>

    /**
     * Sets entries to be displayed in this timeline.
     */
    fun setEntries(entries: List<TimelineEntry>)

    val player: TimelinePlayer
    
}
