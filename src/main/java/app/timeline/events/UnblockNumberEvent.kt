/*
 * Holds a call entry and sends one fixed analytics event on every construction.
 */
package app.timeline.events

import app.timeline.entry.CallEntry2
import analytics.AnalyticsTracker as EventBus

class UnblockNumberEvent(val entry: CallEntry2) : TimelineEvent() {
    init {
        EventBus.trackEvent("timeline_unblock_number")
    }
}
