/*
 * Keeps at most one callback registered with the ConnectivityManager. Registering a new one first
 * unregisters the previous one, and unregistering tolerates a callback the system no longer knows.
 */
package de.zalriza.android.one.network.trafficBinding

import android.net.ConnectivityManager

internal class NetworkCallbackRegistry(private val connectivityManager: ConnectivityManager) {
    private lateinit var registeredNetworkCallback: BaseNetworkTypeCallback

    fun registerCallback(networkCallback: BaseNetworkTypeCallback) {
        // Without this step, overwriting the field would leave the old callback registered with no
        // way to reach it.
        unregisterCallback()
        registeredNetworkCallback = networkCallback
        connectivityManager.registerNetworkCallback(networkCallback.networkRequest, networkCallback)
    }

    fun unregisterCallback() {
        if (this::registeredNetworkCallback.isInitialized) {
            try {
                // The field stays set after unregistering, so a second call reaches here again.
                // The IllegalArgumentException for an unknown callback is ignored.
                connectivityManager.unregisterNetworkCallback(registeredNetworkCallback)
            } catch (e: IllegalArgumentException) {
                // callback was already unregistered
            }
        }
    }
}
