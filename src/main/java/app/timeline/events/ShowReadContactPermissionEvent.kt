/*
 * Carries no data and sends one fixed analytics event each time it is constructed.
 */
package app.timeline.events

import analytics.AnalyticsTracker as EventBus

class ShowReadContactPermissionEvent : TimelineEvent() {
    init {
        EventBus.trackEvent("show_read_contact_permission")
    }
}
