/*
 * Carries no data and sends one fixed analytics event each time it is constructed.
 */
package app.timeline.events

import analytics.AnalyticsTracker as EventBus

class AllowReadContactPermissionEvent : TimelineEvent() {
    init {
        EventBus.trackEvent("allow_read_contact_permission")
    }
}
