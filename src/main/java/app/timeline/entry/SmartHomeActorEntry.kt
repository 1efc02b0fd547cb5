/*
 * Shared base for smart home actor entries. It holds the actor's ain, time, name and photo path,
 * which subclasses override with their own constructor values.
 */
package app.timeline.entry

import de.zalriza.android.adc.timeline.TimelineEntryTypes
import kotlin.reflect.KProperty0

abstract class SmartHomeActorEntry(
        open val ain: String,
        open val actorTimestamp: Long,
        open val actorName: String,
        open val photoPath: String
) : TimelineEntry(), PropertyHolder {
    /**
     * The members are open, so these references dispatch to a subclass's override and read its
     * current value.
     */
    override val properties: ArrayList<out KProperty0<Any>> = arrayListOf(
            this::ain,
            this::actorTimestamp,
            this::timestamp,
            this::actorName
    )

    override val viewType: Int = TimelineEntryTypes.ENTRY
}
