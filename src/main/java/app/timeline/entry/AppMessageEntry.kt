/*
 * Represents an in-app message on the timeline, built from Android string and drawable resource
 * IDs plus a free-form tag. The entry starts selected and gets the current time as its timestamp
 * when constructed. Equality and hashing compare only the six constructor values, so the timestamp
 * and selection state never affect whether two messages match, and toString prints those same
 * values.
 */
package app.timeline.entry

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import de.zalriza.android.adc.timeline.TimelineEntryTypes

/**
 * Wrapper class to display messages within the app inside the recycling list.
 */
class AppMessageEntry(@StringRes val titleRes: Int,
                      @StringRes val messageRes: Int,
                      @StringRes val primaryActionName: Int?,
                      @StringRes val secondaryActionName: Int?,
                      @DrawableRes val headerImageRes: Int,
                      val tag: String) : TimelineEntry() {
    override val viewType: Int = TimelineEntryTypes.APP_MESSAGE
    override var isSelected: Boolean = true

    init {
        // The inherited timestamp is set to wall-clock milliseconds once, at construction, so two
        // entries that compare equal can still carry different timestamps.
        timestamp = System.currentTimeMillis()
    }

    override fun equals(other: Any?) : Boolean {
        if (this === other) return true
        if (other !is AppMessageEntry) return false

        if (titleRes != other.titleRes) return false
        if (messageRes != other.messageRes) return false
        // Nullable Int comparison with != treats two nulls as equal and null against any ID as
        // different.
        if (primaryActionName != other.primaryActionName) return false
        if (secondaryActionName != other.secondaryActionName) return false
        if (headerImageRes != other.headerImageRes) return false
        if (tag != other.tag) return false
        return true
    }

    override fun hashCode(): Int {
        var result = titleRes.hashCode()
        result = 31 * result + messageRes.hashCode()
        // A missing action name hashes as 0, which keeps hashCode consistent with equals treating
        // two nulls as equal.
        result = 31 * result + (primaryActionName?.hashCode() ?: 0)
        result = 31 * result + (secondaryActionName?.hashCode() ?: 0)
        result = 31 * result + headerImageRes.hashCode()
        result = 31 * result + tag.hashCode()
        return result
    }

    override fun toString(): String {
        return "AppMessageEntry(titleRes=$titleRes, messageRes=$messageRes, primaryActionName=$primaryActionName, secondaryActionName=$secondaryActionName, headerImageRes=$headerImageRes, tag=$tag)"
    }


    companion object {
    }
}
