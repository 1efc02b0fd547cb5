package de.zalriza.android.branolia.pelririo.usecases

import analytics.AnalyticsHelper
import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import de.zalriza.android.fundamentals.logger.Logger
import java.net.Inet6Address

/**
 * Tells Wi-Fi networks apart by the MAC derived from IPv6 and the interface name, so reconnecting
 * to a different network is reported with hasRestarted true.
 */
class WifiConnectionStateObserverUseCaseImpl : WifiConnectionStateObserverUseCase {
    private lateinit var connectivityManager: ConnectivityManager
    private var onWifiConnectionChanged: ((isWifiConnected: Boolean, hasRestarted: Boolean?) -> Unit)? = null

    // The fingerprint of the current network the app is connected to.
    private var currentFingerprint: NetworkFingerprint? = null

    // The fingerprint of the new network that is waiting to be accepted as the current network.
    private var potentialNewNetwork: NetworkFingerprint? = null

    private val networkCallback = WifiNetworkCallback()

    override fun start(context: Context, onWifiConnectionChanged: (isWifiConnected: Boolean, hasRestarted: Boolean?) -> Unit) {
        Logger.d(TAG, "started WifiConnectionStateObserver")
        this.onWifiConnectionChanged = onWifiConnectionChanged
        connectivityManager =
            context.getSystemService(ConnectivityManager::class.java)
        // Dropping INTERNET and VALIDATED lets Wi-Fi networks without internet access or
        // validation match too.
        val networkRequest = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .removeCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            .build()
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback)
    }

    override fun stop() {
        Logger.d(TAG, "stopped WifiConnectionStateObserver")
        // With the fingerprint cleared, the next network seen after start is treated as new and
        // reported with hasRestarted null.
        currentFingerprint = null
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }

    override fun updateNetworkFingerprint() {
        // Only update when the new network is different from the current one
        if (currentFingerprint != potentialNewNetwork) {
            if (potentialNewNetwork?.domain.isNullOrEmpty()) {
                AnalyticsHelper.logEvent("wifi_connection_domain_null_or_empty")
            }
            // A null domain yields null here, not false, so this logs only non-null domains that
            // lack "fritz".
            if (potentialNewNetwork?.domain?.contains("fritz") == false) {
                AnalyticsHelper.logEventWithParameter(
                    "wifi_connection_update_domain_not_fritz",
                    "wifi_connection_domain",
                    potentialNewNetwork?.domain.toString()
                )
            }

            // Logging updating current fingerprint by potentialNewNetwork.
            Logger.d(
                TAG,
                "updateNetworkFingerprint - updated currentFingerprint (domain: ${currentFingerprint?.domain}, hash: ${currentFingerprint?.stableLinkPropertiesHash}) " +
                        "with potentialNewNetwork (domain: ${potentialNewNetwork?.domain}, hash: ${potentialNewNetwork?.stableLinkPropertiesHash})"
            )
            // This is the only place a differing network becomes current; until then every
            // reconnect to it reports hasRestarted true.
            currentFingerprint = potentialNewNetwork
            onWifiConnectionChanged?.invoke(true, false)
        }
    }

    // A data class to store network identification parameters.
    private data class NetworkFingerprint(
        val domain: String?,
        val stableLinkPropertiesHash: Int
    )

    private class NetworkStateTracker {

        private enum class ConnectionState {
            Connecting,
            Connected
        }

        /**
         * Entries are removed only in onLost, so each Network keeps its state until the system
         * reports it lost.
         */
        private val connectionStates = mutableMapOf<Network, ConnectionState>()

        fun markConnecting(network: Network) {
            connectionStates[network] = ConnectionState.Connecting
        }

        fun markConnected(network: Network) {
            connectionStates[network] = ConnectionState.Connected
        }

        fun forget(network: Network) {
            connectionStates.remove(network)
        }

        fun isTracked(network: Network): Boolean = network in connectionStates

        fun isConnecting(network: Network): Boolean {
            return connectionStates[network] == ConnectionState.Connecting
        }
    }

    private inner class WifiNetworkCallback : ConnectivityManager.NetworkCallback() {
        private val stateTracker = NetworkStateTracker()

        /**
         * Link properties can arrive after this; marking Connecting allows exactly one fingerprint
         * capture for this network.
         */
        override fun onAvailable(network: Network) {
            stateTracker.markConnecting(network)
        }

        override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) {
            val linkLocalAddresses = linkProperties.linkAddresses.filter { it.address is Inet6Address && it.address.isLinkLocalAddress }

            // Runs once per network: markConnected ends the Connecting state, so later
            // link-property updates are ignored.
            if (linkLocalAddresses.isNotEmpty() && stateTracker.isConnecting(network)) {
                // Saving the potential new network fingerprint.
                potentialNewNetwork = NetworkFingerprint(
                    linkProperties.domains,
                    computeFingerprintHash(linkProperties)
                )

                // Logging whether the new fingerprint is the same as the current one.
                stateTracker.markConnected(network)
                // In the "different" branch currentFingerprint is kept; only
                // updateNetworkFingerprint replaces it.
                if (currentFingerprint == null) {
                    Logger.d(TAG, "onLinkPropertiesChanged - New NetworkFingerprint was saved.")
                    currentFingerprint = potentialNewNetwork
                    onWifiConnectionChanged?.invoke(true, null)
                } else if (currentFingerprint == potentialNewNetwork) {
                    Logger.d(TAG, "onLinkPropertiesChanged - NetworkFingerprint is the same.")
                    onWifiConnectionChanged?.invoke(true, false)
                } else {
                    Logger.d(TAG, "onLinkPropertiesChanged - NetworkFingerprint is different.")
                    onWifiConnectionChanged?.invoke(true, true)
                }
            }
        }

        override fun onLost(network: Network) {
            // Only networks seen by onAvailable report a loss, so losses of networks never seen
            // stay silent.
            if (stateTracker.isTracked(network)) {
                Logger.d(TAG, "onLost - Wifi network was lost.")
                onWifiConnectionChanged?.invoke(false, null)
            }

            // Removing the network from the tracked connecting or connected ones.
            stateTracker.forget(network)
        }

        /**
         * The domain is not part of this hash; it sits beside the hash in the fingerprint. A null
         * MAC appends as "null", so all non-EUI-64 addresses on one interface hash alike.
         */
        private fun computeFingerprintHash(linkProperties: LinkProperties): Int {
            val interfaceName = linkProperties.interfaceName ?: ""
            val macAddress = deriveMacAddress(
                linkProperties.linkAddresses
                    .firstOrNull { it.address.isLinkLocalAddress && it.address is Inet6Address }?.address as Inet6Address
            )

            // Building a string with the unique constant parameters.
            val uniqueKeyString = buildString {
                append(macAddress)
                append("\n")
                append(interfaceName)
                append("\n")
            }

            return uniqueKeyString.hashCode()
        }

        /**
         * Takes the interface identifier (8 hex bytes) from the IPv6 address and tries to derive the deterministic MAC address from it,
         * based on the SLAAC algorithm.
         */
        private fun deriveMacAddress(address: Inet6Address): String? {
            if (!address.isLinkLocalAddress) {
                return null
            }
            val hostParts = address.hostAddress!!
                .split(":")
                .filter(String::isNotEmpty)
            // Example: groups 211, 22ff, fe33, 4455 pad to bytes 02 11 22 ff fe 33 44 55. The ff
            // fe marks EUI-64, and flipping 0x02 in the first byte gives 00:11:22:33:44:55.
            return try {
                // We need to trim the IP part of the data and are only interested in the seed.
                val bytes = hostParts
                    .takeLast(4)
                    .flatMap { it.padStart(4, '0').chunked(2) }
                // There are two options here:
                // A) The interface identifier (host part) might be in the format of a EUI-64.
                // In that case we can use it.
                // B) The interface identifier (host part) might be in the format of a cryptographically generated address (CGA).
                // In that case we must not try to extract a MAC address from it.
                if (bytes[3] == "ff" && bytes[4] == "fe") {
                    // EUI-64, revert the SLAAC algorithm
                    val deviceSeed = listOf(
                        bytes[0].toInt(16).xor(0x02),
                        bytes[1].toInt(16),
                        bytes[2].toInt(16),
                        // skip bytes[3]
                        // skip bytes[4]
                        bytes[5].toInt(16),
                        bytes[6].toInt(16),
                        bytes[7].toInt(16),
                    )
                    deviceSeed.joinToString(":") { it.formatHexByte() }
                } else {
                    // no match
                    null
                }
            } catch (e: Exception) {
                // A non-hex group or fewer than eight bytes lands here and yields null instead of
                // escaping into the callback.
                Logger.e(TAG, e.message)
                null
            }
        }

    }

    // Formats the value as a two-digit lowercase hex byte.
    private fun Int.formatHexByte(): CharSequence = String.format("%02x", this)

    companion object {
        private const val TAG = "WifiConnectionStateObserverUseCase"
    }
}
