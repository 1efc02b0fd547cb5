package analytics

import app.tracking.EventTracker
import de.zalriza.android.fundamentals.logger.Logger

/**
 * The app's static tracker: events, values and exceptions go to the event tracker that
 * AppInitializer hands in at app start. Until then they are only logged.
 */
object AnalyticsTracker {

    private const val TAG = "AnalyticsTracker"

    private var eventTracker: EventTracker? = null

    fun initialize(eventTracker: EventTracker) {
        this.eventTracker = eventTracker
    }

    @JvmStatic
    fun trackEvent(eventName: String) = send(eventName)

    /** An event of a category (e.g. the initial setup) with its action and an optional label. */
    @JvmStatic
    @JvmOverloads
    fun trackEvent(category: String, action: String, label: String? = null) = track(category, action, label)

    @JvmStatic
    fun track(category: String, action: String, label: String?) =
        send(category, "action" to action, *listOfNotNull(label?.let { "label" to it }).toTypedArray())

    @JvmStatic
    fun trackValue(eventName: String, parameterName: String, value: Any) = send(eventName, parameterName to value)

    /** An event with its parameters; parameters without a value are left out. */
    fun trackValues(eventName: String, vararg values: Pair<String, Any?>) =
        send(eventName, *values.mapNotNull { (name, value) -> value?.let { name to it } }.toTypedArray())

    @JvmStatic
    fun trackSupportDataIdReceived() = send("support_data_id_received")

    @JvmStatic
    fun trackSupportDataIdFailed() = send("support_data_id_failed")

    @JvmStatic
    fun trackLegacy() = send("feedback_legacy")

    @JvmStatic
    fun trackDefault() = send("feedback_default")

    @JvmStatic
    fun recordException(throwable: Throwable) {
        val tracker = eventTracker
        if (tracker == null) {
            Logger.warn(TAG, "Exception not tracked, no tracker set", throwable)
        } else {
            tracker.trackException(throwable)
        }
    }

    /** A request that failed (a timeout, ...). */
    @JvmStatic
    fun onFailure(throwable: Throwable) = recordException(throwable)

    private fun send(eventName: String, vararg values: Pair<String, Any>) {
        val tracker = eventTracker
        if (tracker == null) {
            Logger.warn(TAG, "Event $eventName not tracked, no tracker set")
        } else {
            tracker.trackEvent(eventName, *values)
        }
    }
}
