/*
 * A row with no content, told apart only by its PLACEHOLDER view type.
 */
package app.timeline.entry

import de.zalriza.android.adc.timeline.TimelineEntryTypes

class PlaceholderEntry : TimelineEntry() {
    override val viewType: Int = TimelineEntryTypes.PLACEHOLDER
}
