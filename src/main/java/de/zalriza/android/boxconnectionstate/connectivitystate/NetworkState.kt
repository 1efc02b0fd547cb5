package de.zalriza.android.boxconnectionstate.connectivitystate

/**
 * The client's network as the system reports it: whether a network is there at all, the kind of
 * the default network, the transports it runs over (a VPN runs over Wi-Fi, Ethernet or cellular)
 * and whether Wi-Fi is switched on.
 */
data class NetworkState(
    val isAvailable: Boolean,
    val connectionType: ConnectionType,
    val isWifi: Boolean,
    val isEthernet: Boolean,
    val isCellular: Boolean,
    val isVpn: Boolean,
    val isWifiEnabled: Boolean,
) {
    val isOffline: Boolean get() = !isAvailable

    companion object {
        @JvmField
        val OFFLINE = NetworkState(
            isAvailable = false,
            connectionType = ConnectionType.NONE,
            isWifi = false,
            isEthernet = false,
            isCellular = false,
            isVpn = false,
            isWifiEnabled = false,
        )
    }
}
