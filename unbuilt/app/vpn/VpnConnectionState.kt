package app.vpn

import de.zalriza.android.util.vpn.VpnConnection

enum class VpnConnectionState {
    /**
     * Declaration order is independent of the library enum; convert through fromLibraryState,
     * never by ordinal.
     */
    DISCONNECTED, CONNECTED, DISCONNECTING, CONNECTING, RESTARTING;

    companion object {
        fun fromLibraryState(libState: VpnConnection.State): VpnConnectionState {
            // This when has no else, so a new library state breaks compilation until it is mapped
            // here.
            return when (libState) {
                VpnConnection.State.DISCONNECTED -> DISCONNECTED
                VpnConnection.State.DISCONNECTING -> DISCONNECTING
                VpnConnection.State.CONNECTING -> CONNECTING
                VpnConnection.State.CONNECTED -> CONNECTED
                VpnConnection.State.RESTARTING -> RESTARTING
            }
        }
    }
}
