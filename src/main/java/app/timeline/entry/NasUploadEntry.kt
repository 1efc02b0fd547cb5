/*
 * Records an upload of named files to a folder as a timeline entry, with every field mutable.
 */
package app.timeline.entry

import de.zalriza.android.adc.timeline.TimelineEntryTypes
import kotlin.reflect.KMutableProperty0

data class NasUploadEntry(
        var uploadFolder: String,
        var uploadTimestamp: Long,
        var files: List<String>
) : TimelineEntry(), PropertyHolder {

    /**
     * Mutable references let a holder write these fields as well as read them, and the inherited
     * timestamp is included.
     */
    override val properties: ArrayList<KMutableProperty0<out Any>> = arrayListOf(
            this::uploadFolder,
            this::uploadTimestamp,
            this::files,
            this::timestamp
    )

    override val viewType: Int = TimelineEntryTypes.ENTRY
}
