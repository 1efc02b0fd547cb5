package de.zalriza.android.boxconnectionstate.connectivitystate

/** The kind of the client's current (default) network. */
enum class ConnectionType {
    NONE,
    WIFI,
    ETHERNET,
    CELLULAR,
    VPN,
}
