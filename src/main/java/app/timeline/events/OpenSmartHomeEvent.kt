/*
 * Carries no data and sends one fixed analytics event each time it is constructed.
 */
package app.timeline.events

import analytics.AnalyticsTracker as EventBus

class OpenSmartHomeEvent : TimelineEvent() {
    init {
        EventBus.trackEvent("timeline_open_smart_home")
    }
}
