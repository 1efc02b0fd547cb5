package app.timeline.entry

import de.zalriza.android.adc.timeline.TimelineEntryTypes

/**
 * Wrapper class to display dates in between entries in the recycling list.
 */
class DateEntry(val date: String) : TimelineEntry() {
    override val viewType: Int = TimelineEntryTypes.DATE

    /**
     * Entries with the same date text are equal, whatever their inherited timestamp or selection
     * state.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DateEntry) return false

        if (date != other.date) return false

        return true
    }

    override fun hashCode(): Int {
        return date.hashCode()
    }

    override fun toString(): String {
        return "DateEntry(date=$date)"
    }
}
