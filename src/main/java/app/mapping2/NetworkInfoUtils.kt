/*
 * Returns true at the first network whose NetworkInfo passes the predicate; networks without info
 * are skipped.
 */
package app.mapping2

import android.net.ConnectivityManager
import android.net.NetworkInfo

fun ConnectivityManager.anyNetworkInfoMatches(predicate: (NetworkInfo) -> Boolean): Boolean {
    this.allNetworks.forEach {
        val networkInfo = getNetworkInfo(it)
        if (networkInfo != null && predicate(networkInfo)) {
            return true
        }
    }
    return false
}
