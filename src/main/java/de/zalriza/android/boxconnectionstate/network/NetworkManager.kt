package de.zalriza.android.boxconnectionstate.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import de.zalriza.android.boxconnectionstate.connectivitystate.NetworkState
import de.zalriza.android.boxconnectionstate.detection.logic.NetworkType
import logging.Logger

/**
 * Knows whether the client is on a Wi-Fi that has no (validated) internet, such as a box in
 * setup or without a working internet connection. Detection then runs one box at a time.
 */
object NetworkManager {

    private const val TAG = "NetworkManager"

    private var connectivityManager: ConnectivityManager? = null
    private var logger: Logger? = null

    @Volatile
    private var networkState: NetworkState? = null

    @Synchronized
    fun register(context: Context, logger: Logger) {
        this.logger = logger
        connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    fun onNetworkStateChanged(networkState: NetworkState) {
        logger?.log(TAG, "Network state: $networkState")
        this.networkState = networkState
    }

    fun isWifiWithNoInternet(): Boolean {
        val manager = connectivityManager ?: return false
        if (networkState?.isWifi == false) return false
        val wifi = NetworkCallbackRegistry.getNetwork(NetworkType.WIFI) ?: return false
        val capabilities = manager.getNetworkCapabilities(wifi) ?: return false
        return !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    }
}
