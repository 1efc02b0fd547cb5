/*
 * Handles the click on a LoadingEntry row by disabling the clicked view and then publishing a
 * ShowOlderEntriesEvent, so further taps on that view publish nothing while it stays disabled.
 */
package app.timeline.viewholder

import android.view.View
import app.timeline.entry.LoadingEntry
import app.timeline.events.ShowOlderEntriesEvent
import de.zalriza.android.adc.timeline.EventHub

/**
 * Item with an action that disables its view once clicked.
 */
class DisableActionItem(
    model: LoadingEntry,
    eventHub: EventHub,
    adapterPosition: Int
) : TimelineItemBase<LoadingEntry>(model, eventHub, adapterPosition) {
    fun onDisableClick(view: View) {
        view.isEnabled = false
        eventHub.publish(ShowOlderEntriesEvent())
    }
}
