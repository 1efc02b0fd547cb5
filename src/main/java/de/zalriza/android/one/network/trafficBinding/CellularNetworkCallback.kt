/*
 * Bridges a network callback to a suspended coroutine. The first onAvailable stores its network in
 * the base class, so a later onLost for it gets logged, and then resumes the waiting coroutine
 * with that network.
 */
package de.zalriza.android.one.network.trafficBinding

import android.net.Network
import de.zalriza.android.fundamentals.logger.Logger
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * Callback registered through [android.net.ConnectivityManager.registerNetworkCallback]
 * that resumes the continuation with the first available cellular network.
 */
internal class CellularNetworkCallback(
    private val continuation: CancellableContinuation<Network>,
) : BaseNetworkTypeCallback(TrafficType.CELLULAR) {

    override fun onAvailable(network: Network) {
        // Once resumed or cancelled, the continuation is no longer active, so further networks are
        // ignored; resuming it a second time would throw IllegalStateException.
        if (continuation.isActive) {
            super.onAvailable(network)
            this.resumedWithNetwork = network
            Logger.log(TAG, "Cellular Network found: $network")
            continuation.resume(network)
        }
    }

    companion object {
        private const val TAG = "CellularNetworkCallback"
    }
}
