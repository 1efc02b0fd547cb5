package de.zalriza.android.boxconnectionstate.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import de.zalriza.android.boxconnectionstate.detection.logic.NetworkType
import java.util.concurrent.ConcurrentHashMap
import logging.Logger

/**
 * Keeps the client's Wi-Fi, Ethernet and VPN networks, each as the system reports it through a
 * network callback, so that a box can be looked for on one local network in particular, also when
 * it is not the default network (Wi-Fi without internet next to mobile data).
 */
object NetworkCallbackRegistry {

    private const val TAG = "NetworkCallbackRegistry"

    private val networks = ConcurrentHashMap<NetworkType, Network>()
    private var connectivityManager: ConnectivityManager? = null

    @Synchronized
    fun register(context: Context, logger: Logger) {
        if (connectivityManager != null) return
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        connectivityManager = manager
        NetworkType.values().forEach { type ->
            val request = NetworkRequest.Builder()
                .addTransportType(type.transport())
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
                .build()
            manager.registerNetworkCallback(request, object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    logger.log(TAG, "$type network available: $network")
                    networks[type] = network
                }

                override fun onLost(network: Network) {
                    logger.log(TAG, "$type network lost: $network")
                    networks.remove(type, network)
                }
            })
        }
    }

    /**
     * The network of this type, as the callback reported it, or else the first such network the
     * system lists; null without one.
     */
    @Suppress("DEPRECATION")
    fun getNetwork(type: NetworkType): Network? {
        networks[type]?.let { return it }
        val manager = connectivityManager ?: return null
        return manager.allNetworks.firstOrNull {
            manager.getNetworkCapabilities(it)?.hasTransport(type.transport()) == true
        }
    }

    private fun NetworkType.transport(): Int = when (this) {
        NetworkType.WIFI -> NetworkCapabilities.TRANSPORT_WIFI
        NetworkType.ETHERNET -> NetworkCapabilities.TRANSPORT_ETHERNET
        NetworkType.VPN -> NetworkCapabilities.TRANSPORT_VPN
    }
}
