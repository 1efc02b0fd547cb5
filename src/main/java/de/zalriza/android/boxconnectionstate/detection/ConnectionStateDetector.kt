/*
 * Works out how the client reaches one known box. detect makes a new ConnectionStateLogic on each
 * call and gives it three sources: a SystemNetworkStateProvider that reads the client's networks
 * from ConnectivityManager and TelephonyManager, loadMacA for finding which box answers at an
 * address on one local network, and the WAN check passed to the constructor. loadMacA reads the
 * box's UDN from its description over a network taken from NetworkCallbackRegistry, and reports a
 * different MAC through the migration callback. Until NetworkCallbackRegistry.register has run,
 * the registry returns no network, so every local lookup returns "".
 */
package de.zalriza.android.boxconnectionstate.detection

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.telephony.TelephonyManager
import app.util.mac.normalizeMacAddress
import app.network3.PropertyLoader
import de.zalriza.android.boxconnectionstate.connectivitystate.NetworkState
import de.zalriza.android.boxconnectionstate.detection.logic.ConnectionStateLogic
import de.zalriza.android.boxconnectionstate.detection.logic.NetworkStateProvider
import de.zalriza.android.boxconnectionstate.detection.logic.NetworkType
import de.zalriza.android.boxconnectionstate.models.ConnectionState
import de.zalriza.android.boxconnectionstate.models.MobileConnection
import de.zalriza.android.boxconnectionstate.models.TelbeVia
import de.zalriza.android.boxconnectionstate.network.NetworkCallbackRegistry
import de.zalriza.android.fundamentals.utils.toMacA
import java.net.URL
import logging.Logger

/**
 * Detects how one box is reached: it looks for the box at its local address on each local network
 * of the client (the box's TR-064 description names it by its UDN, which ends in its MAC address),
 * and else asks [checkWanConnectivity] whether it answers at its remote address.
 */
class ConnectionStateDetector(
    private val context: Context,
    private val knownTelbeVia: TelbeVia,
    private val checkWanConnectivity: (macA: String) -> Boolean,
    private val onBoxMigrationDetected: (macA: String, newBoxUdn: String) -> Unit,
    private val logger: Logger,
    private val tag: String,
) {

    /**
     * The logic and its provider exist only for this call, so nothing from an earlier detection is
     * reused here. The result is what ConnectionStateLogic.getConnectionState derives from
     * newNetworkState.
     */
    suspend fun detect(isWifiWithNoInternet: Boolean, newNetworkState: NetworkState): ConnectionState {
        logger.log(TAG, "Detecting ${knownTelbeVia.macA} ($tag), Wi-Fi without internet: $isWifiWithNoInternet")
        return ConnectionStateLogic(
            logging = logger,
            provider = SystemNetworkStateProvider(context),
            onLoadMacA = ::loadMacA,
            onCheckBoxWanConnectivity = checkWanConnectivity,
            telbeVia = knownTelbeVia,
        ).getConnectionState(newNetworkState)
    }

    /**
     * The MAC address of the box that answers at [address] on the network of [networkType], or "".
     * Another box answering at the box's local address has taken its place (box migration): the
     * migration callback gets that box's UDN.
     */
    private fun loadMacA(networkType: NetworkType, address: String): String {
        // With no network of this type, the box counts as not found at this address, and the
        // migration check does not run.
        val network = NetworkCallbackRegistry.getNetwork(networkType) ?: return ""
        // A URL host must put an IPv6 literal in brackets. An address with a colon that does not
        // start with "[" gets wrapped. An IPv4 address, or one that is already bracketed, is used
        // as it is.
        val host = if (address.contains(':') && !address.startsWith("[")) "[$address]" else address
        // The request for the UDN property goes over this particular network, so it reaches the
        // box even when that network is not the default (Wi-Fi next to mobile data). A null result
        // also gives "".
        val udn = PropertyLoader.loadProperty(
            URL("http", host, TR064_PORT, DESCRIPTION_PATH),
            logger,
            "UDN",
            network,
            ""
        ) ?: return ""
        // An empty MAC skips the migration check and is returned as "", the same as no answer.
        val macA = udn.toMacA()
        // Both MACs go through normalizeMacAddress before the comparison, so differences that
        // function removes do not count as another box.
        if (macA.isNotEmpty() && macA.normalizeMacAddress() != knownTelbeVia.macA.normalizeMacAddress()) {
            logger.log(TAG, "Box ${knownTelbeVia.macA} ($tag): $macA answers at its address")
            // The callback gets the known box's MAC and the full UDN of the box now answering. The
            // other box's MAC is still returned, so the logic sees that a different box answers.
            onBoxMigrationDetected(knownTelbeVia.macA, udn)
        }
        return macA
    }

    /** The client's networks as the system reports them. */
    private class SystemNetworkStateProvider(context: Context) : NetworkStateProvider {
        private val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        /**
         * The nullable cast means a missing telephony service makes the mobile queries fall back
         * to UNKNOWN or false instead of failing.
         */
        private val telephonyManager =
            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?

        @Suppress("DEPRECATION")
        private fun hasNetwork(transport: Int): Boolean = connectivityManager.allNetworks.any {
            // Checks every network the system lists, not only the default one. A network whose
            // capabilities are null does not match.
            connectivityManager.getNetworkCapabilities(it)?.hasTransport(transport) == true
        }

        /** A blocked app is shown no default network, while the system has one. */
        override fun isWanKnown(): Boolean = connectivityManager.activeNetwork != null

        @Suppress("DEPRECATION")
        override fun getMobileConnectionType(): MobileConnection.Type {
            // Without any cellular network the answer is NONE, and TelephonyManager is not asked.
            if (!hasNetwork(NetworkCapabilities.TRANSPORT_CELLULAR)) return MobileConnection.Type.NONE
            // Reading dataNetworkType may throw SecurityException when the phone-state permission
            // is missing. That case, like a missing TelephonyManager, becomes NETWORK_TYPE_UNKNOWN
            // and maps to UNKNOWN below.
            val networkType = try {
                telephonyManager?.dataNetworkType ?: TelephonyManager.NETWORK_TYPE_UNKNOWN
            } catch (e: SecurityException) {
                TelephonyManager.NETWORK_TYPE_UNKNOWN
            }
            return when (networkType) {
                TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE,
                TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT,
                TelephonyManager.NETWORK_TYPE_GSM -> MobileConnection.Type.G2
                TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_HSDPA,
                TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA,
                TelephonyManager.NETWORK_TYPE_HSPAP, TelephonyManager.NETWORK_TYPE_EVDO_0,
                TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_EVDO_B,
                TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_TD_SCDMA -> MobileConnection.Type.G3
                // IWLAN (cellular data carried over Wi-Fi) is counted as G4, together with LTE.
                TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_IWLAN -> MobileConnection.Type.G4
                TelephonyManager.NETWORK_TYPE_NR -> MobileConnection.Type.G5
                else -> MobileConnection.Type.UNKNOWN
            }
        }

        /**
         * A SecurityException or a missing TelephonyManager makes mobile data count as off.
         */
        override fun isMobileDataEnabled(): Boolean = try {
            telephonyManager?.isDataEnabled == true
        } catch (e: SecurityException) {
            false
        }

        override fun isEthernetActive(): Boolean = hasNetwork(NetworkCapabilities.TRANSPORT_ETHERNET)

        /**
         * Unlike hasLocalWlan, only the default network is asked here, so a Wi-Fi that is present
         * but not the default counts as not active.
         */
        override fun isWifiActive(): Boolean = connectivityManager.activeNetwork
            ?.let { connectivityManager.getNetworkCapabilities(it) }
            ?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true

        /**
         * Any VPN network counts, whether or not it is the default.
         */
        override fun isVpnActive(): Boolean = hasNetwork(NetworkCapabilities.TRANSPORT_VPN)

        override fun hasLocalWlan(): Boolean = hasNetwork(NetworkCapabilities.TRANSPORT_WIFI)

        /**
         * This is the same test getMobileConnectionType makes first. It does not check whether
         * mobile data is enabled.
         */
        override fun isMobileAvailable(): Boolean = hasNetwork(NetworkCapabilities.TRANSPORT_CELLULAR)
    }

    companion object {
        private const val TAG = "ConnectionStateDetector"
        /**
         * Port and path of the description document that loadMacA reads the UDN from.
         */
        private const val TR064_PORT = 49000
        private const val DESCRIPTION_PATH = "/tr64desc.xml"
    }
}
