package de.zalriza.android.boxconnectionstate.models

import de.zalriza.android.boxconnectionstate.connectivitystate.NetworkState

/**
 * How this client (the phone) is connected: in a box's local network (Lan, over [ConnectionType]),
 * through a VPN, over the internet only (Wan), not at all (Offline), or not known yet.
 */
sealed class ClientConnectionState {

    object Unknown : ClientConnectionState() {
        override fun toString() = "Unknown"
    }

    object Offline : ClientConnectionState() {
        override fun toString() = "Offline"
    }

    data class Lan(
        val connectionType: ConnectionType,
        val networkState: NetworkState,
        val mobileConnection: MobileConnection.Type,
    ) : ClientConnectionState()

    data class Vpn(
        val networkState: NetworkState,
        val mobileConnection: MobileConnection.Type,
    ) : ClientConnectionState()

    data class Wan(
        val networkState: NetworkState,
        val mobileConnection: MobileConnection.Type,
    ) : ClientConnectionState()
}
