package de.zalriza.android.boxconnectionstate.models

/**
 * A box as the connection state library knows it: its MAC address (label), the address it has in
 * its home network and its external (remote) address.
 */
data class TelbeVia(
    val macA: String,
    val localIp: String,
    val externalIp: String,
)
