/*
 * Pairs a LAN or WAN left interface with a LAN or ONT right side.
 */
package de.zalriza.android.one.pelririo.views

enum class ConnectionType2 {
    LAN_TO_LAN,
    WAN_TO_LAN,
    LAN_TO_ONT,
    WAN_TO_ONT,
}
