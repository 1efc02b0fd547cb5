package app.timeline.events

import app.tracking.EventBus

/**
 * Has no payload; its only effect on construction is logging one event.
 */
class OpenWebUiEvent : TimelineEvent() {
    init {
        EventBus.trackEvent("timeline_open_web_ui")
    }
}
