package de.zalriza.android.one.vpn.tracking

import analytics.AnalyticsHelper
import android.os.Build
import app.vpn.VpnConnectionState as ConnectionState2
import de.zalriza.android.branolia.vpn.api.VpnManager
import de.zalriza.android.branolia.vpn.api.VpnManager.VpnTracking
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * Tracker for VPN-related analytics events.
 *
 * This class provides core functionality for:
 * - Tracking VPN events with manufacturer information
 * - Tracking VPN connection state changes
 */
class VpnTracker(
    private val onTrackEvent: (String, List<Pair<String, Any?>>) -> Unit = { eventName, parameters ->
        AnalyticsHelper.logEvent(eventName, *parameters.map { (key, value) -> key to value.toString() }.toTypedArray())
    }
) : VpnTrackingListener,
    VpnTracking {

    /**
     * Enum representing the origins from which VPN toggle actions can be initiated.
     */
    enum class ToggleOrigin {
        WIDGET,
        HOME_NETWORK,
        NOTIFICATION
    }


    /**
     * Track an event with optional parameters into the analytics pipe line.
     * It will append additionally a pair of "manufacturer" -> device_manufacturer
     *
     * @param eventName The name of the event to be tracked.
     * @param parameters Optional parameters associated with the event.
     *                   Each parameter is represented as a pair of key-value, where the key
     *                   is a String and the value can be of any type.
     */
    override fun trackEvent(eventName: String, vararg parameters: Pair<String, Any?>?) {
        // Null pairs from callers are dropped, so the callback only sees real key/value pairs; the
        // list is mutable so the manufacturer pair can be appended.
        val list = parameters.filterNotNull().toMutableList()
        // Appended after the caller's parameters; a caller passing its own "manufacturer" key ends
        // up with two entries of that key.
        list += getManufacturerParam() // add manufacturer info to each tracked event
        onTrackEvent(eventName, list)
    }

    /**
     * Log an exception.
     *
     * @param exception The exception to be logged.
     */
    override fun trackException(exception: Exception) {
        AnalyticsHelper.logException(exception)
    }

    /**
     * Notifies that the VPN setup has started.
     */
    override fun notifySetup() {
        trackEvent("vpn_setup")
    }

    /**
     * Notifies that the VPN has been reset.
     */
    override fun notifyReset() {
        trackEvent("vpn_reset")
    }

    /**
     * Notifies the toggling of the VPN state.
     *
     * @param isActive The new state of the VPN.
     *                 `true` if the VPN is active; `false` otherwise.
     * @param origin The origin of the toggle action.
     *               It can be one of the VALUES of [ToggleOrigin].
     */
    override fun notifyToggle(isActive: Boolean, origin: ToggleOrigin) {
        // Home network and notification share the event name "vpn_toggle", so only widget toggles
        // can be told apart by name.
        trackEvent(when (origin) {
            ToggleOrigin.WIDGET -> "vpn_widget_toggle"
            ToggleOrigin.HOME_NETWORK -> "vpn_toggle"
            ToggleOrigin.NOTIFICATION -> "vpn_toggle"
        }, "state" to (if (isActive) "on" else "off"))
    }

    /**
     * Notifies that the VPN has established a connection.
     */
    fun notifyConnectionEstablished() {
        trackEvent( "vpn_connection_established")
    }



    companion object {
        /** Manufacturer information that is added to every tracked event. */
        private val manufacturerInfo: kotlin.Lazy<Pair<String, String>> = lazy {
            // Null or empty becomes "unknown"; Locale.US keeps lowercasing independent of the
            // device language, e.g. "Samsung" gives "samsung".
            val manufacturer = Build.MANUFACTURER?.takeIf { it.isNotEmpty() }?.lowercase(Locale.US) ?: "unknown"
            Pair("manufacturer", manufacturer)
        }

        private fun getManufacturerParam(): Pair<String, Any?> {
            return manufacturerInfo.value
        }

        /**
         * Starts observing changes in the VPN connection state.
         *
         * This method initializes a coroutine to collect updates from the
         * VPN connection state flow and forwards these updates to a
         * connection state collector.
         * The coroutine runs in the default dispatcher context.
         */
        fun observeVpnConnections() {
            // Each call launches its own collection, which is never cancelled here; two calls
            // track every established connection twice.
            CoroutineScope(Dispatchers.Default).launch {
                val connectionStateFlow = VpnManager.getStateFlow()

                // Create a single instance of the collector that will be used
                val collector = ConnectionStateCollector()

                // Start collecting from the flow
                connectionStateFlow.collect(collector)
            }
        }

        /**
         * Collector class for handling VPN connection state changes.
         */
        private class ConnectionStateCollector : FlowCollector<ConnectionState2> {
            /**
             * State from the previous emission; null before the first one, so the first emission
             * never counts as an established connection.
             */
            private var previousState: ConnectionState2? = null

            override suspend fun emit(value: ConnectionState2) {
                handleConnectionState(value)
            }

            /**
             * Handles the emitted VPN connection state.
             *
             * Tracks an established connection when the state changes from
             * connecting to connected and remembers the state for the next emission.
             *
             * @param state The current state of the VPN connection.
             */
            private suspend fun handleConnectionState(state: ConnectionState2) {
                // Only a CONNECTING to CONNECTED transition is tracked; CONNECTED after any other
                // state, or repeated CONNECTED, is not.
                if (previousState != null && previousState == ConnectionState2.CONNECTING) {
                    if (state == ConnectionState2.CONNECTED) { // only count succeeded connections after "CONNECTING" was published
                        // A fresh instance uses the default callback, so this event always goes to
                        // AnalyticsHelper.
                        VpnTracker().notifyConnectionEstablished() // send track out
                    }
                }
                // Updated on every emission, including ones that track nothing.
                previousState = state
            }
        }
    }
}
