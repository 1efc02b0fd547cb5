package de.zalriza.android.one.network.trafficBinding

import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import kotlinx.coroutines.CancellableContinuation

/**
 * The kinds of network that TrafficBinder binds the app's traffic to: the request that finds such
 * a network and the callback that tells whether a found one fits.
 */
enum class TrafficType(val networkRequest: NetworkRequest) {
    /** A Wi-Fi without internet access (a box being set up); the request asks for no internet. */
    WIFI_NO_INTERNET(
        NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
    ),

    /** A cellular network with internet access. */
    CELLULAR(
        NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
    );

    internal fun chooseMatchingCallback(continuation: CancellableContinuation<Network?>): BaseNetworkTypeCallback =
        when (this) {
            WIFI_NO_INTERNET -> WifiNoInternetNetworkCallback(continuation)
            CELLULAR -> CellularNetworkCallback(continuation)
        }
}
