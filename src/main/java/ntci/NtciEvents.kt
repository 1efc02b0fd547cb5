package ntci

import android.util.Pair
import tracking.TrackerRegistry

/**
 * Tracks the messages of the native library: the category is the event, the message's name and
 * value its parameter.
 */
object NtciEvents {

    @JvmStatic
    fun track(category: NtciMessage.Category, name: String, value: String) {
        TrackerRegistry.trackEvent(category, Pair<String, Any>(name, value))
    }
}
