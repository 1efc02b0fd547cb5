/*
 * Mirrors the library's connection states in an app-owned enum. fromLibraryState maps each library
 * state to the value with the same name.
 */
package app.vpn

import de.zalriza.android.util.vpn.VpnConnectionService as VpnConnection

enum class VpnConnectionState {
    DISCONNECTED, CONNECTED, DISCONNECTING, CONNECTING, RESTARTING;

    companion object {
        fun fromLibraryState(libState: VpnConnection.ConnectionState): VpnConnectionState {
            // This when has no else branch, so a new library state breaks compilation until a
            // mapping is added here.
            return when (libState) {
                VpnConnection.ConnectionState.DISCONNECTED -> DISCONNECTED
                VpnConnection.ConnectionState.DISCONNECTING -> DISCONNECTING
                VpnConnection.ConnectionState.CONNECTING -> CONNECTING
                VpnConnection.ConnectionState.CONNECTED -> CONNECTED
                VpnConnection.ConnectionState.RESTARTING -> RESTARTING
            }
        }
    }
}
