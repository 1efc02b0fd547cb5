package ntci

import tracking.Tracker
import java.util.Locale

/**
 * A message of the native library's control interface (NTCI), tracked by its category.
 */
object NtciMessage {

    enum class Category : Tracker.Event {
        VPN_NTCI_MSG;

        override fun toString(): String = name.lowercase(Locale.US)
    }
}
