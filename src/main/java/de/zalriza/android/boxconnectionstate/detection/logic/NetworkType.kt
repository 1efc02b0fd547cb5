/*
 * Selects which network onLoadMacA searches for the box's MAC.
 */
package de.zalriza.android.boxconnectionstate.detection.logic

enum class NetworkType {
    WIFI,
    ETHERNET,
    VPN,
}
