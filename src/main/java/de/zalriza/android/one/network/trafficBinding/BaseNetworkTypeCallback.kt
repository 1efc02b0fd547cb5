/*
 * Base for connectivity callbacks built from a TrafficType. It exposes that type's NetworkRequest
 * for registration and remembers the network a subclass resumed with, so onLost logs only the loss
 * of that exact network. Subclasses must store that network before the check can match.
 */
package de.zalriza.android.one.network.trafficBinding

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import de.zalriza.android.fundamentals.logger.Logger

@Suppress("ComplexCondition")
abstract class BaseNetworkTypeCallback(
    trafficType: TrafficType,
) : ConnectivityManager.NetworkCallback() {
    val networkRequest: NetworkRequest = trafficType.networkRequest
    protected lateinit var resumedWithNetwork: Network

    protected fun setNetwork(network: Network) {
        resumedWithNetwork = network
    }

    override fun onLost(lostNetwork: Network) {
        super.onLost(lostNetwork)
        // The isInitialized guard is needed because onLost can arrive before any network was
        // stored, and reading an unset lateinit throws UninitializedPropertyAccessException.
        if (this::resumedWithNetwork.isInitialized && lostNetwork == resumedWithNetwork) {
            Logger.log(TAG, "Lost network $lostNetwork")
        }
    }

    companion object {
        private const val TAG = "BaseNetworkTypeCallback"
    }
}
