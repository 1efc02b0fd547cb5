/*
 * Exposes a DateEntry's date string, unchanged, as the holder's display text.
 */
package app.timeline.viewholder

import app.timeline.entry.DateEntry
import de.zalriza.android.adc.timeline.EventHub

class TextItemHolder(entry: DateEntry, eventHub: EventHub, adapterPosition: Int) :
    TimelineItemBase<DateEntry>(entry, eventHub, adapterPosition) {
    fun getDisplayText(): String {
        return model.date
    }
}
