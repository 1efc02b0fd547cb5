package de.zalriza.android.boxconnectionstate.models

/** The kind of local link over which a client in the box's network reaches it. */
enum class ConnectionType {
    Ethernet,
    Wlan,
}
