package events

import app.timeline.events.TimelineEvent
import analytics.AnalyticsTracker as EventBus

/**
 * Sent when the timeline's search is closed; logs once per instance.
 */
class SearchModeLeftEvent : TimelineEvent() {
    init {
        EventBus.trackEvent("search_mode_left")
    }
}
