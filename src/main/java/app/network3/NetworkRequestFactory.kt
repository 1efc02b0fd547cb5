/*
 * Builds a NetworkRequest that accepts a network with any of the given types by mapping each
 * NetworkType to its Android transport constant.
 */
package app.network3

import android.net.NetworkCapabilities
import android.net.NetworkRequest
import de.zalriza.android.boxconnectionstate.detection.logic.NetworkType

object NetworkRequestFactory {
    @JvmStatic
    fun create(vararg preferredNetworkTypes: NetworkType): NetworkRequest {
        val request: NetworkRequest
        val builder = NetworkRequest.Builder()
        for (preferredNetworkType in preferredNetworkTypes) {
            builder.addTransportType(toTransportType(preferredNetworkType))
        }

        request = builder.build()
        return request
    }

    private fun toTransportType(transportType: NetworkType): Int {
        // The when has no else branch, so a new NetworkType value fails to compile here until it
        // gets a transport.
        return when (transportType) {
            NetworkType.ETHERNET -> NetworkCapabilities.TRANSPORT_ETHERNET
            NetworkType.WIFI -> NetworkCapabilities.TRANSPORT_WIFI
            NetworkType.VPN -> NetworkCapabilities.TRANSPORT_VPN
        }
    }
}
