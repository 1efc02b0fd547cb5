/*
 * Holds a NAS upload entry and sends one fixed analytics event whenever it is constructed.
 */
package app.timeline.events

import app.timeline.entry.NasUploadEntry
import analytics.AnalyticsTracker as EventBus

class OpenNasFolderEvent(val entry: NasUploadEntry) : TimelineEvent() {
    init {
        EventBus.trackEvent("timeline_open_nas_folder")
    }
}
