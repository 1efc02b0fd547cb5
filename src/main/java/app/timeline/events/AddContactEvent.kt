/*
 * Tracks an add-contact analytics event while it is being constructed, choosing the event name
 * from the entry's concrete type.
 */
package app.timeline.events

import app.timeline.entry.CallEntry
import app.timeline.entry.CallEntry2
import app.timeline.entry.FaxEntry
import app.timeline.entry.TamEntry
import analytics.AnalyticsTracker as EventBus

class AddContactEvent(val entry: CallEntry2) : TimelineEvent() {
    init {
        // This when is a statement, so an entry that is none of the three listed types tracks
        // nothing.
        when (entry) {
            is CallEntry -> EventBus.trackEvent("timeline_add_call_contact")
            is FaxEntry -> EventBus.trackEvent("timeline_add_fax_contact")
            is TamEntry -> EventBus.trackEvent("timeline_add_contact")
        }
    }
}
