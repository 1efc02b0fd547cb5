/*
 * A timeline row that only signals loading, through its LOADING view type.
 */
package app.timeline.entry

import de.zalriza.android.adc.timeline.TimelineEntryTypes

class LoadingEntry : TimelineEntry() {
    override val viewType: Int = TimelineEntryTypes.LOADING
}
