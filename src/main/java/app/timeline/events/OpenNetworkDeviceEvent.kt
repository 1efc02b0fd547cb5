/*
 * Carries no data and sends one fixed analytics event each time it is constructed.
 */
package app.timeline.events

import analytics.AnalyticsTracker as EventBus

class OpenNetworkDeviceEvent : TimelineEvent() {
    init {
        EventBus.trackEvent("timeline_open_network_device")
    }
}
