/*
 * Holds a box update entry and sends one fixed analytics event on every construction.
 */
package app.timeline.events

import app.timeline.entry.BoxUpdateEntry
import analytics.AnalyticsTracker as EventBus

class StartFritzOsUpdateEvent(val entry: BoxUpdateEntry) : TimelineEvent() {
    init {
        EventBus.trackEvent("timeline_start_fritz_os_update")
    }
}
