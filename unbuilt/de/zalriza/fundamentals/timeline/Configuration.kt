package de.zalriza.fundamentals.timeline

import android.os.Parcel
import android.os.Parcelable
import entries.CallEntry
import entries.DeviceEntry
import entries.EventEntry
import entries.MessageEntry
import entries.SystemEntry
import entries.TimelineEntry
import resources.Colors
import resources.Drawables
import resources.Strings
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Configuration of the Timeline view.
 *
 * @property hideOldEntries If true, old entries will be hidden
 * @property expandedEntries List of expanded entries
 */
class Configuration(
    var hideOldEntries: Boolean = true,
    val expandedEntries: MutableList<Int> = arrayListOf()
) :
    Parcelable {

    /**
     * Time window for hiding old timeline entries.
     */
    val maxAgeMillis = TimeUnit.DAYS.toMillis(7)

    /**
     * Key selector for sorting timeline entries.
     */
    val sortKeySelector: (TimelineEntry) -> Int = {
        TimeUnit.MILLISECONDS.toSeconds(it.timestamp - System.currentTimeMillis()).toInt()
    }

    /**
     * Kotlin function for filtering timeline entries.
     *
     * Return true if the item should be shown, otherwise false.
     * By default, all entries are shown.
     */
    var visibilityFilter: ((TimelineEntry) -> Boolean) = { _ -> true }

    /**
     * Key selector for separating items by day.
     */
    val dayKeySelector: (TimelineEntry) -> Int = { item ->
        calendar.time = Date(item.timestamp)
        calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR)
    }

    /**
     * Shared by dayKeySelector, which resets its time on every call. A day of year is at most 366,
     * so year * 1000 + day keeps days of different years apart and in order.
     */
    private val calendar by lazy {
        Calendar.getInstance()
    }

    /**
     * Kotlin function for customizing the `label` of a timeline entry.
     */
    var labelFormatter: ((Int, Long) -> String) = { _, _ -> "" }

    /**
     * The colors used for entry items.
     */
    var colorIds: IntArray = intArrayOf(Colors.timeline_entry)

    /**
     * Entry types with their resource ids and filters.
     */
    val entryTypes = listOf(
            EntryType(Strings.timeline_filter_calls, Drawables.ic_timeline_calls, { e -> e is CallEntry }),
            EntryType(Strings.timeline_filter_messages, Drawables.ic_timeline_messages, { e -> e is MessageEntry }),
            EntryType(Strings.timeline_filter_events, Drawables.ic_timeline_events, { e -> e is EventEntry }),
            EntryType(Strings.timeline_filter_devices, Drawables.ic_timeline_devices, { e -> e is DeviceEntry }),
            EntryType(Strings.timeline_filter_system, Drawables.ic_timeline_system, { e -> e is SystemEntry })
    )

    /**
     * Title resource id
     */
    val titleResId = Strings.timeline_title

    override fun describeContents() = 0

    /**
     * Only hideOldEntries and expandedEntries take part. Filters, formatters and colors are
     * ignored here and are not parceled, so they return to their defaults after unparceling.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Configuration) return false

        return hideOldEntries == other.hideOldEntries && expandedEntries == other.expandedEntries
    }

    override fun hashCode(): Int {
        var result = if (hideOldEntries) 1 else 0
        result = 31 * result + expandedEntries.hashCode()
        return result
    }

    override fun toString(): String {
        return "Configuration(hideOldEntries=$hideOldEntries, expandedEntries=$expandedEntries)"
    }

    /**
     * Layout: flag, count, then one int per expanded entry. createFromParcel reads in this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (hideOldEntries) 1 else 0)
        parcel.writeInt(expandedEntries.size)
        expandedEntries.forEach { parcel.writeInt(it) }
    }

    companion object CREATOR : Parcelable.Creator<Configuration> {
        override fun createFromParcel(parcel: Parcel): Configuration {
            val hideOldEntries = parcel.readInt() != 0
            // The count written before the items sizes the list and bounds the loop. Zero gives an
            // empty list.
            val size = parcel.readInt()
            val tmpList = ArrayList<Int>(size)
            for (i in 0 until size) {
                tmpList.add(parcel.readInt())
            }
            return Configuration(hideOldEntries, tmpList)
        }

        override fun newArray(size: Int): Array<Configuration?> {
            return arrayOfNulls(size)
        }
    }
}
