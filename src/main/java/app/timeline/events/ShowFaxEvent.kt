/*
 * Holds a fax entry and sends one fixed analytics event whenever it is constructed.
 */
package app.timeline.events

import app.timeline.entry.FaxEntry
import analytics.AnalyticsTracker as EventBus

class ShowFaxEvent(val entry: FaxEntry) : TimelineEvent() {
    init {
        EventBus.trackEvent("timeline_show_fax")
    }
}
