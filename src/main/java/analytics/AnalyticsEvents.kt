/*
 * Names the events the VPN library tracks; each reports itself by its name in lowercase.
 */
package analytics

import tracking.Tracker
import java.util.Locale

/**
 * Events that the VPN library tracks.
 */
object AnalyticsEvents {

    enum class Event : Tracker.Event {
        VPN_CONNECTION_STARTING,
        VPN_CONNECTION_STOPPING,
        VPN_CONNECTION_CONNECTED,
        VPN_CONNECTION_FAILED,
        VPN_CONNECTION_DISCONNECTED,
        VPN_CONNECTION_TUNNEL_READY,
        VPN_CONNECTION_INIT_LIBAVMVPN,
        VPN_CONNECTION_INIT_LIBAVMVPN_FAILURE;

        /**
         * Locale.US keeps names such as "vpn_connection_failed" the same on devices whose language
         * cases letters differently.
         */
        override fun toString(): String = name.lowercase(Locale.US)
    }
}
