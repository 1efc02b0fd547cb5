package tracking

import java.util.concurrent.CopyOnWriteArrayList

/**
 * The trackers that the VPN library hands its events and exceptions to.
 */
object TrackerRegistry {

    private val trackers = CopyOnWriteArrayList<Tracker>()

    @JvmStatic
    fun register(tracker: Tracker) {
        trackers += tracker
    }

    @JvmStatic
    fun trackEvent(event: Tracker.Event, vararg parameters: android.util.Pair<String, Any>?) {
        trackers.forEach { it.trackEvent(event, *parameters) }
    }

    @JvmStatic
    fun trackException(exception: Exception) {
        trackers.forEach { it.trackException(exception) }
    }
}
