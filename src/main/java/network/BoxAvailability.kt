package network

import boxfinder.RestClientProvider

/**
 * Whether a box answers on the network the app's traffic goes to now: the box search found none
 * there. The box search host then binds its traffic to the Wi-Fi (which may have no internet).
 */
class BoxAvailability(private val finder: RestClientProvider = RestClientProvider.getInstance()) {

    fun isUnavailable(): Boolean = finder.isEmpty
}
