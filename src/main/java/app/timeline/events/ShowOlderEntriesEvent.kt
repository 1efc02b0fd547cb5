/*
 * Carries no data and sends one fixed analytics event each time it is constructed.
 */
package app.timeline.events

import analytics.AnalyticsTracker as EventBus

class ShowOlderEntriesEvent : TimelineEvent() {
    init {
        EventBus.trackEvent("timeline_show_older_entries")
    }
}
