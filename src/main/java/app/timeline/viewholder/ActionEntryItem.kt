/*
 * Binds a PlaceholderEntry to row callbacks and turns clicks into events on the shared EventHub:
 * the info click publishes an OpenWebUiEvent, and the share click publishes a DeleteEntryEvent
 * carrying the model.
 */
package app.timeline.viewholder

import android.view.View
import app.timeline.entry.PlaceholderEntry
import app.timeline.events.DeleteEntryEvent
import app.timeline.events.OpenWebUiEvent
import de.zalriza.android.adc.timeline.EventHub

/**
 * Fill common view elements for entries without content.
 */
class ActionEntryItem(
    model: PlaceholderEntry,
    eventHub: EventHub,
    adapterPosition: Int
) : TimelineItemBase<PlaceholderEntry>(
    model,
    eventHub,
    adapterPosition
) {
    override fun onInfoClick(view: View?) {
        eventHub.publish(OpenWebUiEvent())
    }

    fun onShareClick(view: View) {
        eventHub.publish(DeleteEntryEvent(model))
    }
}
