package app.timeline.events

import app.tracking.EventBus

/**
 * Has no payload; its only effect on construction is logging one event.
 */
class OpenSmartHomeEvent : TimelineEvent() {
    init {
        EventBus.trackEvent("timeline_open_smart_home")
    }
}
