/*
 * Resolves a suspended lookup with the Wi-Fi network to bind traffic to when that network lacks
 * validated internet, or with null when it has it. Each capability change goes first to the base
 * class, is then classified, and resumes the continuation that was handed in at construction.
 */
package de.zalriza.android.one.network.trafficBinding

import android.net.Network
import android.net.NetworkCapabilities
import de.zalriza.android.fundamentals.logger.Logger
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

class WifiNoInternetNetworkCallback(private val continuation: CancellableContinuation<Network?>) :
    BaseNetworkTypeCallback(TrafficType.WIFI_NO_INTERNET) {
    override fun onCapabilitiesChanged(
        network: Network,
        networkCapabilities: NetworkCapabilities
    ) {
        // After the first resume the continuation is no longer active, so later capability updates
        // return here instead of resuming a second time, which would throw.
        if (!continuation.isActive) return

        super.onCapabilitiesChanged(network, networkCapabilities)

        // Only INTERNET together with VALIDATED counts as having internet; a network with INTERNET
        // but without VALIDATED takes the else branch.
        if (hasInternetCapability(networkCapabilities) && hasValidatedCapability(
                networkCapabilities
            )
        ) {
            Logger.instance.info(
                TAG,
                "network $network has validated internet"
            )
            continuation.resume(null)
        } else {
            // The network is handed to the base class before the continuation resumes with it.
            setNetwork(network)
            val validatedText = if (hasValidatedCapability(networkCapabilities)) "validated " else ""
            Logger.instance.info(
                TAG,
                "Network $network has no $validatedText" + "internet"
            )

            // Resumes with the network itself, unlike the null used above, so the caller can tell
            // the two outcomes apart.
            continuation.resume(network)
        }
    }

    companion object {
        private const val TAG = "WifiNoInternetNetworkCallback"

        private fun hasInternetCapability(capabilities: NetworkCapabilities): Boolean =
            capabilities.hasCapability(
                NetworkCapabilities.NET_CAPABILITY_INTERNET
            )

        private fun hasValidatedCapability(capabilities: NetworkCapabilities) =
            capabilities.hasCapability(
                NetworkCapabilities.NET_CAPABILITY_VALIDATED
            )
    }
}
