package analytics

import android.util.Pair
import tracking.TrackerRegistry

/**
 * The VPN library's tracking: hands each event and exception to the registered trackers.
 */
object Analytics {

    @JvmStatic
    fun logEvent(event: AnalyticsEvents.Event) {
        TrackerRegistry.trackEvent(event)
    }

    @JvmStatic
    fun logEventWithParam(event: AnalyticsEvents.Event, name: String, value: String) {
        TrackerRegistry.trackEvent(event, Pair<String, Any>(name, value))
    }

    @JvmStatic
    fun logException(exception: Exception) {
        TrackerRegistry.trackException(exception)
    }
}
