/*
 * Holds a timeline entry and tracks a hide-message event on construction. As a data class,
 * equality compares the entry.
 */
package app.timeline.events

import app.timeline.entry.TimelineEntry
import analytics.AnalyticsTracker as EventBus

data class DeleteEntryEvent(val entry: TimelineEntry) : TimelineEvent() {
    init {
        EventBus.trackEvent("timeline_hide_message")
    }
}
