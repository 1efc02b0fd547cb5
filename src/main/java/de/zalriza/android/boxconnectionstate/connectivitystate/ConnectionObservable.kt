/*
 * Keeps a snapshot of the device's networks and pushes changes to registered observers. The
 * constructor reads a first snapshot, then registers a default-network callback. Each callback
 * re-reads the state and posts it to the main thread, but only when it differs or when a new
 * network became available. Observers sit in a copy-on-write list, so they can be added or removed
 * while a notification loops over them. get builds one instance lazily with double-checked
 * locking.
 */
package de.zalriza.android.boxconnectionstate.connectivitystate

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList
import logging.Logger

/**
 * Watches the client's networks through the system's default network callback and tells its
 * [ConnectionObserver]s (on the main thread) each time the [NetworkState] changes. One instance
 * per process: [get].
 */
class ConnectionObservable private constructor(context: Context) {

    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val wifiManager =
        context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
    private val observers = CopyOnWriteArrayList<ConnectionObserver>()
    /**
     * Notifications are posted here so that observers run on the main thread, whatever thread
     * calls refresh.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private var logger: Logger? = null

    /** The client's network as last read. */
    @Volatile
    var networkState: NetworkState = readNetworkState()
        private set

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        // a new default network (another Wi-Fi, say) is told even when its state is the same
        override fun onAvailable(network: Network) = refresh(always = true)

        override fun onLost(network: Network) = refresh()

        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) = refresh()
    }

    /**
     * This runs after every property above is initialised, so a callback arriving at once finds
     * the handler, the observer list and a first snapshot in place.
     */
    init {
        connectivityManager.registerDefaultNetworkCallback(networkCallback)
    }

    fun attachLogger(logger: Logger) {
        this.logger = logger
    }

    fun addObserver(observer: ConnectionObserver) {
        // An observer already in the list is not added again, so it is told once per change.
        if (!observers.contains(observer)) observers.add(observer)
    }

    fun deleteObserver(observer: ConnectionObserver) {
        observers.remove(observer)
    }

    /** Reads the network state again and tells the observers if it changed (or [always]). */
    fun refresh(always: Boolean = false) {
        val newState = readNetworkState()
        // An equal state is dropped unless always is set, as onAvailable does for a new default
        // network.
        if (newState == networkState && !always) return
        networkState = newState
        logger?.log(TAG, "Network state changed to $newState")
        // newState is captured rather than the field, so each posted notification carries the
        // state it was posted for, even if a later refresh replaces the field first.
        mainHandler.post {
            observers.forEach { it.update(this, newState) }
        }
    }

    @Suppress("DEPRECATION")
    private fun readNetworkState(): NetworkState {
        // active describes the default network only, while all covers every network. So a phone on
        // Wi-Fi with mobile data up reports connectionType WIFI with isWifi and isCellular both
        // true.
        val active = connectivityManager.activeNetwork?.let { connectivityManager.getNetworkCapabilities(it) }
        val all = connectivityManager.allNetworks.mapNotNull { connectivityManager.getNetworkCapabilities(it) }
        fun has(transport: Int) = all.any { it.hasTransport(transport) }
        val connectionType = when {
            active == null -> ConnectionType.NONE
            // VPN is checked before the other transports, so a network that has VPN and another
            // transport counts as VPN.
            active.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> ConnectionType.VPN
            active.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> ConnectionType.WIFI
            active.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> ConnectionType.ETHERNET
            active.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> ConnectionType.CELLULAR
            else -> ConnectionType.NONE
        }
        return NetworkState(
            isAvailable = active != null,
            connectionType = connectionType,
            isWifi = has(NetworkCapabilities.TRANSPORT_WIFI),
            isEthernet = has(NetworkCapabilities.TRANSPORT_ETHERNET),
            isCellular = has(NetworkCapabilities.TRANSPORT_CELLULAR),
            isVpn = has(NetworkCapabilities.TRANSPORT_VPN),
            isWifiEnabled = wifiManager?.isWifiEnabled == true,
        )
    }

    companion object {
        private const val TAG = "ConnectionObservable"

        @Volatile
        private var instance: ConnectionObservable? = null

        @JvmStatic
        fun get(context: Context): ConnectionObservable =
            instance ?: synchronized(this) {
                // The application context is kept, so the singleton holds no activity.
                instance ?: ConnectionObservable(context.applicationContext).also { instance = it }
            }
    }
}
