/*
 * Holds a call entry and sends one fixed analytics event whenever it is constructed.
 */
package app.timeline.events

import app.timeline.entry.CallEntry2
import analytics.AnalyticsTracker as EventBus

class CallContactEvent(val entry: CallEntry2) : TimelineEvent() {
    init {
        EventBus.trackEvent("timeline_call_contact")
    }
}
