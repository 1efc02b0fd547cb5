package extensions

import android.net.ConnectivityManager
import android.net.NetworkInfo

object NetworkInfoMatcher {

    /**
     * True if any of the device's networks (not only the active one) matches.
     */
    @Suppress("DEPRECATION")
    fun anyMatches(manager: ConnectivityManager, predicate: (NetworkInfo?) -> Boolean): Boolean =
        manager.allNetworks.any { predicate(manager.getNetworkInfo(it)) }
}
