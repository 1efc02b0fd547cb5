/*
 * Observable base for timeline binding items. It holds the entry, the event hub and a mutable
 * adapter position. By default an info click publishes DeleteEntryEvent for the entry, and
 * bindView does nothing.
 */
package app.timeline.viewholder

import android.view.View
import androidx.databinding.BaseObservable
import app.timeline.entry.TimelineEntry
import app.timeline.events.DeleteEntryEvent
import de.zalriza.android.adc.timeline.EventHub

abstract class TimelineItemBase<T : TimelineEntry>(
    val model: T,
    protected val eventHub: EventHub,
    var adapterPosition:Int
) : BaseObservable() {

    open fun onInfoClick(view: View?) {
        eventHub.publish(DeleteEntryEvent(model))
    }

    open fun bindView(view: View) {}
}
