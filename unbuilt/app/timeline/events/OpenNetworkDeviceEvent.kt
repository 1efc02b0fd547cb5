package app.timeline.events

import app.tracking.EventBus

/**
 * Has no payload; its only effect on construction is logging one event.
 */
class OpenNetworkDeviceEvent : TimelineEvent() {
    init {
        EventBus.trackEvent("timeline_open_network_device")
    }
}
