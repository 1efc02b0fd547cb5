/*
 * Carries no data and sends one fixed analytics event each time it is constructed.
 */
package app.timeline.events

import analytics.AnalyticsTracker as EventBus

class SearchModeEnteredEvent : TimelineEvent() {
    init {
        EventBus.trackEvent("search_mode_entered")
    }
}
