/*
 * Binding item for the welcome entry. getStatusText shows the remote access hint while expanded
 * and the status text otherwise. The toggle publishes EnableRemoteUsageEvent.
 */
package app.timeline.viewholder

import android.content.Context
import android.view.View
import app.timeline.entry.WelcomeEntry
import app.timeline.events.EnableRemoteUsageEvent
import de.zalriza.android.adc.timeline.EventHub
import de.zalriza.android.adc.timeline.R

class StatusTimelineItem internal constructor(
    model: WelcomeEntry,
    eventHub: EventHub,
    adapterPosition: Int
) : TimelineItemBase<WelcomeEntry>(model, eventHub, adapterPosition) {
    fun getStatusText(context: Context): String {
        return if (expanded) {
            context.getString(R.string.remote_access_hint)
        } else {
            context.getString(R.string.remote_access_status)
        }
    }

    fun onToggleClick(view: View) {
        eventHub.publish(EnableRemoteUsageEvent())
    }

    /**
     * True when remote access is possible but not yet enabled. Only this class can change it, and
     * it is set only at construction.
     */
    var expanded: Boolean = model.isAccessibleFromRemote && !model.isRemoteAccessEnabled
        private set
}
