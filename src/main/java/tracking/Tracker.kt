package tracking

/**
 * Receives the events and exceptions that the VPN library tracks (registered with
 * [TrackerRegistry]).
 */
interface Tracker {

    /** A tracked event; its toString() is the event's name. */
    interface Event

    fun trackException(exception: Exception)

    fun trackEvent(eventName: Event, vararg parameters: android.util.Pair<String, Any>?)
}
