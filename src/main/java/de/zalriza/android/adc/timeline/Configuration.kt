/*
 * Holds the timeline's display settings. Only hideOldEntries and expandedEntries define equality
 * and survive parcelling. The other fields are strategies and constants that Timeline.refresh
 * reads: a sort key, an entry filter, a group key and a label formatter. Each of these is a
 * function value that callers may replace, and a recreated instance gets them back at their
 * defaults. The five filter presets each match exactly one entry subtype.
 */
package de.zalriza.android.adc.timeline

import android.os.Parcel
import android.os.Parcelable
import app.timeline.entry.CallEntry
import app.timeline.entry.FaxEntry
import app.timeline.entry.NasUploadEntry
import app.timeline.entry.SmartHomeSwitchEntry
import app.timeline.entry.TamEntry
import app.timeline.entry.TimelineEntry
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

class Configuration(
    var hideOldEntries: Boolean = true,
    val expandedEntries: MutableList<Int> = mutableListOf()
) : Parcelable {

    /**
     * Seven days, or 604,800,000 ms. Timeline subtracts this from the current time to get the
     * cutoff for old entries.
     */
    val maxAgeMillis: Long = TimeUnit.DAYS.toMillis(7)

    /**
     * Timeline compares this key only between entries of the same entryType, and it reverses the
     * order afterwards.
     */
    var sortKey: (TimelineEntry) -> Int =
        ::relativeAgeKey

    /**
     * The default accepts everything. Timeline applies this filter after the age cut and after
     * removing selected entries.
     */
    var entryFilter: (TimelineEntry) -> Boolean = ::acceptAll

    /**
     * One instance is reused by every dayOfYearKey call, so each call overwrites its time before
     * reading fields from it.
     */
    private val calendar: Calendar by lazy {
        Calendar.getInstance()
    }

    var groupKeyFunction: (TimelineEntry) -> Int = ::dayOfYearKey

    val titleResId: Int = FtpClient.contactPermissionTitle

    var labelFormatter: (Int, Long) -> String = ::emptyLabel

    var colors: IntArray =
        intArrayOf(MeshSetModuleViewModel.defaultColor)

    /**
     * Each preset pairs a title and an icon with a predicate that is true for one concrete
     * TimelineEntry subtype.
     */
    val groups: List<FilterPreset> = listOf(
        FilterPreset(FtpClient.callsFilterTitle, Icons.calls, ::isHeadlineEntry),
        FilterPreset(FtpClient.faxFilterTitle, Icons.fax, ::isSeparatorEntry),
        FilterPreset(FtpClient.tamFilterTitle, Icons.tam, ::isFooterEntry),
        FilterPreset(FtpClient.nasUploadFilterTitle, Icons.nasUpload, ::isBannerEntry),
        FilterPreset(FtpClient.smartHomeFilterTitle, Icons.smartHome, ::isCardEntry)
    )

    private fun acceptAll(entry: TimelineEntry): Boolean = true

    private fun isHeadlineEntry(entry: TimelineEntry): Boolean = entry is CallEntry

    private fun isSeparatorEntry(entry: TimelineEntry): Boolean = entry is FaxEntry

    private fun isFooterEntry(entry: TimelineEntry): Boolean = entry is TamEntry

    private fun isBannerEntry(entry: TimelineEntry): Boolean = entry is NasUploadEntry

    private fun isCardEntry(entry: TimelineEntry): Boolean = entry is SmartHomeSwitchEntry

    /**
     * Computes YEAR * 1000 + DAY_OF_YEAR. Day 45 of year Y gives Y*1000+45. DAY_OF_YEAR stays
     * below 1000, so keys sort in chronological order.
     */
    private fun dayOfYearKey(entry: TimelineEntry): Int = calendar.let {
        it.time = Date(entry.timestamp)
        it[Calendar.YEAR] * 1000 + it[Calendar.DAY_OF_YEAR]
    }

    /**
     * Gives seconds relative to now, which is negative for past entries. An entry 90,000 ms old
     * gives -90, so newer entries get larger keys.
     */
    private fun relativeAgeKey(entry: TimelineEntry): Int =
        TimeUnit.MILLISECONDS.toSeconds(entry.timestamp - System.currentTimeMillis()).toInt()

    private fun emptyLabel(groupKey: Int, timestamp: Long): String = ""

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Equality ignores the function-valued fields, colors and constants, and so does hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Configuration) return false

        if (hideOldEntries != other.hideOldEntries) return false
        if (expandedEntries != other.expandedEntries) return false

        return true
    }

    override fun hashCode(): Int {
        var result = hideOldEntries.hashCode()
        result = 31 * result + expandedEntries.hashCode()
        return result
    }

    override fun toString(): String {
        return "Configuration(hideOldEntries=$hideOldEntries, expandedEntries=$expandedEntries)"
    }

    /**
     * The layout is a flag int (1 or 0), then the list size, then one int per element.
     * createFromParcel reads in this same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (hideOldEntries) 1 else 0)
        val expandedSize = expandedEntries.size
        dest.writeInt(expandedSize)
        for (i in expandedEntries.indices) {
            dest.writeInt(expandedEntries[i])
        }
    }

    companion object CREATOR : Parcelable.Creator<Configuration> {
        override fun createFromParcel(parcel: Parcel): Configuration {
            // Any non-zero flag is read as true.
            val hideOldEntries = parcel.readInt() != 0
            val expandedSize = parcel.readInt()
            val expandedEntries = ArrayList<Int>(expandedSize)
            for(i in 0 until expandedSize) {
                expandedEntries.add(parcel.readInt())
            }
            // Fields that were not parcelled are rebuilt with their declared defaults.
            return Configuration(hideOldEntries, expandedEntries)
        }

        override fun newArray(size: Int): Array<Configuration?> {
            return arrayOfNulls(size)
        }
    }
}
