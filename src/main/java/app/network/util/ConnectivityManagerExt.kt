/*
 * Provides ConnectivityManager extensions that query the active network's transports, find a
 * connected network of a given transport and build log text describing networks. Both
 * hasAnyTransport and findConnectedNetwork apply the same VPN rule: a network carrying the VPN
 * transport counts only when VPN itself is asked for, so a VPN running over Wi-Fi is not reported
 * as Wi-Fi. The has* properties and lacksMainTransports are built on hasAnyTransport. The
 * find*Network helpers are built on findConnectedNetwork. describeNetwork produces the per-network
 * lines that logAllNetworks joins.
 */
package app.network.util

import logging.Logger
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import java.net.Inet4Address

@Suppress("NOTHING_TO_INLINE")
inline fun ConnectivityManager.unregisterCallback(networkCallback: ConnectivityManager.NetworkCallback) {
    unregisterNetworkCallback(networkCallback)
}

/**
 * Passing null clears the process binding, so traffic follows the default network again.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun ConnectivityManager.bindToNetwork(network: Network?) {
    bindProcessToNetwork(network)
}

/**
 * The index of each name equals the NetworkCapabilities TRANSPORT_* constant value (CELLULAR is 0,
 * WIFI is 1, VPN is 4). describeNetwork relies on this order.
 */
private val transportNames = arrayOf("CELLULAR", "WIFI", "BLUETOOTH", "ETHERNET", "VPN", "WIFI_AWARE", "LOWPAN", "TEST", "USB", "THREAD")

/** Did any of the requested [transport types][NetworkCapabilities.TRANSPORT_CELLULAR] have been found? */
fun ConnectivityManager.hasAnyTransport(vararg transportType: Int) =
    with(getNetworkCapabilities(activeNetwork)) {
        // If there is no active network, the capabilities are null and the result is false.
        // Example: for a VPN running over Wi-Fi, hasAnyTransport(WIFI) is false because VPN is
        // present but not requested, while hasAnyTransport(WIFI, VPN) is true.
        this != null && (transportType.contains(NetworkCapabilities.TRANSPORT_VPN) || !hasTransport(NetworkCapabilities.TRANSPORT_VPN)) &&
            transportType.any { hasTransport(it) }
    }

/** Is there no WIFI, ETHERNET, CELLULAR or VPN active? */
fun ConnectivityManager.lacksMainTransports() =
    !hasAnyTransport(
        NetworkCapabilities.TRANSPORT_WIFI,
        NetworkCapabilities.TRANSPORT_ETHERNET,
        NetworkCapabilities.TRANSPORT_CELLULAR,
        NetworkCapabilities.TRANSPORT_VPN,
    )

/**
 * Because VPN is requested, the VPN exclusion never applies. This is true whenever the active
 * network carries a VPN transport.
 */
val ConnectivityManager.hasVpn: Boolean
    get() = hasAnyTransport(NetworkCapabilities.TRANSPORT_VPN)

/**
 * This is false when the active network is a VPN, even if that VPN runs over Wi-Fi.
 */
val ConnectivityManager.hasWifi: Boolean
    get() = hasAnyTransport(NetworkCapabilities.TRANSPORT_WIFI)

val ConnectivityManager.hasEthernet: Boolean
    get() = hasAnyTransport(NetworkCapabilities.TRANSPORT_ETHERNET)

/** Only true if there is no active network and every known network is blocked */
val ConnectivityManager.isAllNetworksBlocked: Boolean
    get() {
        // all() on an empty array returns true, so this is true when there is no active network
        // and no known networks at all. A network with no NetworkInfo does not count as blocked.
        return activeNetwork == null && allNetworks.all { getNetworkInfo(it)?.detailedState == NetworkInfo.DetailedState.BLOCKED }
    }

fun ConnectivityManager.findConnectedNetwork(transportType: Int): Network? =
    allNetworks.find { network ->
        val networkCapabilities = getNetworkCapabilities(network)
        // This returns the first match in allNetworks order, or null if none matches. Besides the
        // transport check, the network must report isConnected. A network with missing info is
        // rejected.
        return@find networkCapabilities != null && (
            transportType == NetworkCapabilities.TRANSPORT_VPN ||
                !networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
        ) &&
            networkCapabilities.hasTransport(transportType) &&
            getNetworkInfo(network)?.isConnected == true
    }

fun ConnectivityManager.findWifiNetwork(): Network? = findConnectedNetwork(NetworkCapabilities.TRANSPORT_WIFI)

fun ConnectivityManager.findEthernetNetwork(): Network? = findConnectedNetwork(NetworkCapabilities.TRANSPORT_ETHERNET)

fun ConnectivityManager.findVpnNetwork(): Network? = findConnectedNetwork(NetworkCapabilities.TRANSPORT_VPN)

/**
 * @return a userfriendly describing string for the given network
 */
fun ConnectivityManager.describeNetwork(network: Network): String =
    buildString {
        append("$network:")
        with(getNetworkCapabilities(network)) {
            // transport (wifi, ethernet, mobile), if present
            if (this != null) {
                // Each index is passed to hasTransport as the transport constant. Example: a
                // network with WIFI and VPN yields the list WIFI, VPN.
                val cap = transportNames.filterIndexed { index, _ -> hasTransport(index) }

                if (cap.isNotEmpty()) {
                    // This renders as " [WIFI,VPN]". When the network has no known transports,
                    // nothing is appended.
                    append(cap.joinToString(",", " [", "]"))
                }
            }
        }
        with(getLinkProperties(network)) {
            // interface name, if present
            if (this != null) {
                // A null or empty interface name is skipped.
                interfaceName?.takeIf { it.isNotEmpty() }?.let {
                    append(" $it")
                }
                //  all ipv4 addresses
                linkAddresses.filter { it.address is Inet4Address }.let { ipv4Addresses ->
                    if (ipv4Addresses.isNotEmpty()) {
                        append(ipv4Addresses.joinToString(",", " [", "]"))
                    }
                }
            }
        }
    }

/**
 * @param logging an optional logger instance to print the networks to
 */
fun ConnectivityManager.logAllNetworks(
    allNetworks: Array<Network>,
    logging: Logger?,
) {
    // The allNetworks parameter shadows the manager's property, so the caller chooses which
    // networks to list. With a null logger, the safe call skips building the string entirely. The
    // output is one header line followed by each description indented by two spaces.
    logging?.log(
        "Network",
        allNetworks.joinToString("\n", "all networks:\n") { "  " + describeNetwork(it) },
    )
}
