/*
 * Works out a ConnectionState (client side plus box side) for a new NetworkState.
 * getConnectionState first returns BlockedState when mobile is available but the WAN is unknown.
 * If no VPN, Ethernet or local WLAN exists, it goes straight to the WAN path. Otherwise it probes
 * each active local network in parallel through ParallelFirstIoLoader, and the first network whose
 * loaded MAC matches the box wins; if none matches, it falls back to the WAN path for the
 * highest-priority active connectivity type. On the WAN path, onCheckBoxWanConnectivity decides
 * whether the box counts as reachable.
 */
package de.zalriza.android.boxconnectionstate.detection.logic

import logging.Logger

import app.util.mac.normalizeMacAddress

import de.zalriza.android.boxconnectionstate.connectivitystate.NetworkState
import de.zalriza.android.boxconnectionstate.models.BoxConnectionState
import de.zalriza.android.boxconnectionstate.models.ClientConnectionState
import de.zalriza.android.boxconnectionstate.models.ConnectionState
import de.zalriza.android.boxconnectionstate.models.ConnectionType
import de.zalriza.android.boxconnectionstate.models.TelbeVia
import de.zalriza.android.boxconnectionstate.models.MobileConnection

/**
 * Works out how the client and the TelbeVia are connected; a local network counts as reaching the
 * box only when the MAC loaded for it matches telbeVia.macA.
 */
class ConnectionStateLogic(
    private val logging: Logger,
    private val provider: NetworkStateProvider,
    private val onLoadMacA: (networkType: NetworkType, address: String) -> String,
    private val onCheckBoxWanConnectivity: (macA: String) -> Boolean,
    private val telbeVia: TelbeVia,
    private val initialDelayForOfflineDoubleCheckMillis: Long = 100,
) {

    enum class ConnectivityType {
        VPN,
        WIFI,
        ETHERNET,
        WAN_MOBILE,
    }

    /**
     * Maps a local connectivity type to the box state it implies once the MAC check has passed.
     */
    private fun lanFor(connectivityType: ConnectivityType): BoxConnectionState =
        when (connectivityType) {
            ConnectivityType.ETHERNET,
            ConnectivityType.WIFI,
            ->
                BoxConnectionState.Lan(telbeVia.macA)

            ConnectivityType.VPN ->
                BoxConnectionState.Vpn(telbeVia.macA)

            // getConnectionStateForNetwork only passes WIFI, ETHERNET or VPN, so reaching this
            // branch throws IllegalStateException.
            ConnectivityType.WAN_MOBILE ->
                error("Trying to determine BoxConnectionState with ConnectivityType.WAN_MOBILE.")
        }

    /**
     * WAN path: decides the client state first, then asks onCheckBoxWanConnectivity whether the
     * box is reachable over WAN.
     */
    private fun connectionStateFor(connectivityType: ConnectivityType, newNetworkState: NetworkState): ConnectionState {
        // Uses the same three-way client decision as resolveClientConnectionState, so a change to
        // one case usually belongs in both.
        val newClientState =
            if (!newNetworkState.isAvailable &&
                provider.isMobileDataEnabled()
            ) {
                ClientConnectionState.Offline
            } else if (provider.isMobileDataEnabled()) {
                retryClientConnectionState(
                    connectivityType = connectivityType,
                    networkState = newNetworkState,
                )
            } else {
                clientConnectionStateFor(
                    connectivityType,
                    newNetworkState,
                    provider.getMobileConnectionType(),
                )
            }

        // An offline client always yields a Disconnected box, and the WAN connectivity callback is
        // not invoked.
        if (newClientState is ClientConnectionState.Offline) {
            return ConnectionState(
                clientConnectionState = newClientState,
                boxConnectionState = BoxConnectionState.Disconnected(telbeVia.macA),
            )
        }

        // A true result from the callback reports the box as Wan; false reports it as
        // Disconnected, with the client state kept either way.
        return if (onCheckBoxWanConnectivity(telbeVia.macA)) {
            ConnectionState(
                clientConnectionState = newClientState,
                boxConnectionState = BoxConnectionState.Wan(telbeVia.macA),
            )
        } else {
            ConnectionState(
                clientConnectionState = newClientState,
                boxConnectionState = BoxConnectionState.Disconnected(telbeVia.macA),
            )
        }
    }

    /**
     * Pure mapping: each connectivity type becomes a client state that carries the network state
     * and the current mobile connection type.
     */
    private fun clientConnectionStateFor(
        connectivityType: ConnectivityType,
        networkState: NetworkState,
        mobileConnectionType: MobileConnection.Type,
    ): ClientConnectionState =
        when (connectivityType) {
            ConnectivityType.ETHERNET -> ClientConnectionState.Lan(
                connectionType = ConnectionType.Ethernet,
                networkState = networkState,
                mobileConnection = mobileConnectionType,
            )
            ConnectivityType.WIFI -> ClientConnectionState.Lan(
                connectionType = ConnectionType.Wlan,
                networkState = networkState,
                mobileConnection = mobileConnectionType,
            )
            ConnectivityType.VPN -> ClientConnectionState.Vpn(
                networkState = networkState,
                mobileConnection = mobileConnectionType,
            )
            ConnectivityType.WAN_MOBILE -> ClientConnectionState.Wan(
                networkState = networkState,
                mobileConnection = mobileConnectionType,
            )
        }

    /**
     * While mobile data stays enabled, it waits and asks again; as soon as mobile data reports
     * disabled, it returns the mapped client state instead of Offline.
     */
    private fun retryClientConnectionState(connectivityType: ConnectivityType, networkState: NetworkState): ClientConnectionState {
        // Re-checks up to three times with a growing delay before reporting offline
        (1..3).forEach { index ->
            if (provider.isMobileDataEnabled()) {
                // With the default of 100 ms, the waits are 100, 200 and 300 ms, so Offline comes
                // after about 600 ms. Thread.sleep blocks the current thread: an IO thread when
                // reached through the loader, otherwise the thread running getConnectionState.
                Thread.sleep(index * initialDelayForOfflineDoubleCheckMillis)
            } else {
                return clientConnectionStateFor(
                    connectivityType,
                    networkState,
                    provider.getMobileConnectionType(),
                )
            }
        }
        return ClientConnectionState.Offline
    }

    /**
     * Priority order when several are active: VPN, then Wi-Fi, then Ethernet, with mobile WAN as
     * the default.
     */
    private fun currentConnectivityType(): ConnectivityType =
        if (provider.isVpnActive()) {
            ConnectivityType.VPN
        } else if (provider.isWifiActive()) {
            ConnectivityType.WIFI
        } else if (provider.isEthernetActive()) {
            ConnectivityType.ETHERNET
        } else {
            ConnectivityType.WAN_MOBILE
        }

    /**
     * Returns null when no candidate network is active or no probe finds a matching MAC.
     */
    private suspend fun getConnectionStateOnLocalNetworks(newNetworkState: NetworkState): ConnectionState? {
        // A fresh loader is created per call because a stopped loader rejects further add calls.
        val loader = ParallelFirstIoLoader<ConnectionState>()
        // This is gated on hasLocalWlan, while currentConnectivityType checks isWifiActive.
        if (provider.hasLocalWlan()) {
            loader.add {
                getConnectionStateForNetwork(
                    networkType = NetworkType.WIFI,
                    connectivityType = ConnectivityType.WIFI,
                    newNetworkState = newNetworkState,
                )
            }
        }

        if (provider.isEthernetActive()) {
            loader.add {
                getConnectionStateForNetwork(
                    networkType = NetworkType.ETHERNET,
                    connectivityType = ConnectivityType.ETHERNET,
                    newNetworkState = newNetworkState,
                )
            }
        }

        if (provider.isVpnActive()) {
            loader.add {
                getConnectionStateForNetwork(
                    networkType = NetworkType.VPN,
                    connectivityType = ConnectivityType.VPN,
                    newNetworkState = newNetworkState,
                )
            }
        }

        try {
            return loader.awaitFirstOrNull()
        } finally {
            // Cancels probes that are still running once a result is returned, or on failure or
            // cancellation.
            loader.stop()
        }
    }

    /**
     * Returns null when no MAC is found or the MACs differ, so the loader keeps waiting for the
     * other networks.
     */
    private fun getConnectionStateForNetwork(networkType: NetworkType, connectivityType: ConnectivityType, newNetworkState: NetworkState): ConnectionState? {
        // The box's local IP is looked up on the given network type; an empty result means the
        // lookup found nothing.
        val macA = onLoadMacA(networkType, telbeVia.localIp)
        if (macA.isEmpty()) {
            logging.log(MODULE_ID, "Not found via $connectivityType based on no macA.")
            return null
        }

        // Both MACs are normalized by the same function, so only their normalized forms have to be
        // equal.
        val actualClientMacA = macA.normalizeMacAddress()
        val telbeViaClientMacA = telbeVia.macA.normalizeMacAddress()
        logging.log(MODULE_ID, "Check $connectivityType based on comparing macAs: $actualClientMacA == $telbeViaClientMacA.")

        if (actualClientMacA == telbeViaClientMacA) {
            return ConnectionState(
                clientConnectionState = resolveClientConnectionState(connectivityType, newNetworkState),
                boxConnectionState = lanFor(connectivityType),
            )
        }

        return null
    }

    /**
     * Client half of a matched local network; it may block up to the retry delays.
     */
    private fun resolveClientConnectionState(connectivityType: ConnectivityType, newNetworkState: NetworkState): ClientConnectionState =
        if (!newNetworkState.isAvailable && provider.isMobileDataEnabled()) {
            ClientConnectionState.Offline
        } else if (provider.isMobileDataEnabled()) {
            retryClientConnectionState(
                connectivityType = connectivityType,
                networkState = newNetworkState,
            )
        } else {
            clientConnectionStateFor(
                connectivityType = connectivityType,
                networkState = newNetworkState,
                mobileConnectionType = provider.getMobileConnectionType(),
            )
        }

    /**
     * Public entry point. The blocked check must stay first, because it overrides every network
     * probe.
     */
    suspend fun getConnectionState(newNetworkState: NetworkState): ConnectionState =
        if (provider.isMobileAvailable() && !provider.isWanKnown()) {
            ConnectionState.BlockedState
        } else if (!provider.isVpnActive() && !provider.isEthernetActive() && !provider.hasLocalWlan()) {
            connectionStateFor(ConnectivityType.WAN_MOBILE, newNetworkState)
        } else {
            // The local probe result takes precedence; the WAN path runs only when no local
            // network confirmed the box.
            getConnectionStateOnLocalNetworks(newNetworkState) ?: connectionStateFor(currentConnectivityType(), newNetworkState)
        }

    companion object {
        /**
         * Tag passed to every log call from this class.
         */
        private const val MODULE_ID = "ConnectionStateLogic"
    }
}
