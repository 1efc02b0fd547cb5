/*
 * Carries no data and sends one fixed analytics event each time it is constructed.
 */
package app.timeline.events

import analytics.AnalyticsTracker as EventBus

class EnableRemoteUsageEvent : TimelineEvent() {
    init {
        EventBus.trackEvent("enable_remote_usage")
    }
}
