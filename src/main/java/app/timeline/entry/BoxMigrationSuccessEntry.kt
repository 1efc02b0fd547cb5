/*
 * Confirms a box migration on the timeline by recording the previous and new model names. It
 * stamps itself with the current time when created and starts selected. Equality and hashing
 * depend only on the two names, not on the timestamp.
 */
package app.timeline.entry

import de.zalriza.android.adc.timeline.TimelineEntryTypes

/**
 * Wrapper class to display the confirmation of a migration within the recycling list.
 */
class BoxMigrationSuccessEntry(val originModelName: String,
                               val modelName: String) : TimelineEntry() {

    override val viewType: Int = TimelineEntryTypes.BOX_MIGRATION_SUCCESS
    override var isSelected: Boolean = true

    init {
        timestamp = System.currentTimeMillis()
    }

    override fun equals(other: Any?) : Boolean {
        if (this === other) return true
        if (other !is BoxMigrationSuccessEntry) return false

        if (originModelName != other.originModelName) return false
        if (modelName != other.modelName) return false
        return true
    }

    override fun hashCode(): Int {
        var result = originModelName.hashCode()
        // Example: two entries built with the same two names a second apart are equal and share
        // this hash.
        result = 31 * result + modelName.hashCode()
        return result
    }

    override fun toString(): String {
        return "BoxMigrationSuccessEntry(originModelName=$originModelName, modelName=$modelName)"
    }
}
