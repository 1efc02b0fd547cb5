/*
 * Data class recording a box update result; equals and hashCode are generated from the constructor
 * values only. It shares its view type with CallEntry and uses entryType to tell the two apart.
 */
package app.timeline.entry

import de.zalriza.android.adc.timeline.TimelineEntryTypes
import kotlin.reflect.KProperty0

/**
 * Wrapper class to display the result of a Box-Update update.
 */
data class BoxUpdateEntry(
        val macAddress: String,
        val updateTimestamp: Long,
        val versionName: String,
        val isUpdated: Boolean,
        val modelName: String,
        val infoUrl: String?,
        val updateButtonEnabled: Boolean) : TimelineEntry(), PropertyHolder {

    override val viewType: Int = TimelineEntryTypes.UPDATE_OR_CALL
    override val entryType: UpdateType = UpdateType.BOX_UPDATE
    /**
     * Bound property references read the values at access time, and this list fixes their order.
     */
    override val properties: ArrayList<KProperty0<Any>> =
            arrayListOf(
                    this::versionName,
                    this::updateTimestamp,
                    this::timestamp,
                    this::modelName)

}
