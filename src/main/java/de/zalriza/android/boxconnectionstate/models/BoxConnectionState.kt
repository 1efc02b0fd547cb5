package de.zalriza.android.boxconnectionstate.models

/**
 * How the app reaches one box, keyed by the box's MAC address (its label): in its home network
 * (Lan), through the VPN to it (Vpn), from outside over its remote address (Wan), not at all
 * (Disconnected), or not detected yet (NotInitialized).
 */
sealed class BoxConnectionState(val macAddress: String) {

    /** Lan, Vpn and Wan reach the box. */
    open val isConnected: Boolean get() = true

    /** Lan and Vpn reach the box inside its home network. */
    fun isLocal(): Boolean = this is Lan || this is Vpn

    override fun equals(other: Any?): Boolean =
        other != null && other.javaClass == javaClass && (other as BoxConnectionState).macAddress == macAddress

    override fun hashCode(): Int = 31 * javaClass.hashCode() + macAddress.hashCode()

    override fun toString(): String = "${javaClass.simpleName}($macAddress)"

    class Lan(macAddress: String) : BoxConnectionState(macAddress)

    class Vpn(macAddress: String) : BoxConnectionState(macAddress)

    class Wan(macAddress: String) : BoxConnectionState(macAddress)

    class Disconnected(macAddress: String) : BoxConnectionState(macAddress) {
        override val isConnected: Boolean get() = false
    }

    class NotInitialized(macAddress: String) : BoxConnectionState(macAddress) {
        override val isConnected: Boolean get() = false
    }
}
