package tracking

import analytics.AnalyticsHelper
import de.zalriza.android.boxconnectionstate.connectivitystate.NetworkState

/** Reports the device's network (its transport and whether a VPN runs) to the app's analytics. */
class NetworkStateTracker {
    fun track(networkState: NetworkState) {
        val transport = when {
            networkState.isEthernet -> "ethernet"
            networkState.isWifi -> "wifi"
            networkState.isCellular -> "cellular"
            networkState.isOffline -> "offline"
            else -> "other"
        }
        AnalyticsHelper.logEvent("network_state", "transport" to transport, "vpn" to networkState.isVpn)
    }
}
