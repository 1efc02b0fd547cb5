/*
 * Runs ConnectionStateLogic once per test with a scripted network provider, scripted MAC answers
 * per network type and a counted remote-reachability callback, then checks the box and client
 * states it returns. The detect helper builds a new logic object on every call and blocks on
 * getConnectionState, so each test runs the full decision once. A MAC read on an active network
 * that returns the box's MAC settles LAN or VPN. The remote probe runs only when no local match is
 * found, and its answer picks Wan or Disconnected. JUnit builds a new instance for each test
 * method, so wanChecks starts at zero in every test.
 */
package de.zalriza.android.boxconnectionstate.detection.logic

import de.zalriza.android.boxconnectionstate.connectivitystate.ConnectionType as NetworkConnectionType
import de.zalriza.android.boxconnectionstate.connectivitystate.NetworkState
import de.zalriza.android.boxconnectionstate.models.BoxConnectionState
import de.zalriza.android.boxconnectionstate.models.ClientConnectionState
import de.zalriza.android.boxconnectionstate.models.ConnectionState
import de.zalriza.android.boxconnectionstate.models.ConnectionType
import de.zalriza.android.boxconnectionstate.models.MobileConnection
import de.zalriza.android.boxconnectionstate.models.TelbeVia
import kotlinx.coroutines.runBlocking
import logging.Logger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test

/** The rules by which one detection tells LAN, VPN, WAN (remote) and disconnected apart. */
class ConnectionStateLogicTest {

    private val box = TelbeVia(macA = "AABBCC000000", localIp = "192.0.2.1", externalIp = "198.51.100.7")
    /**
     * Default network state for detect; the tests set only this one or NetworkState.OFFLINE, and
     * only that contrast is checked.
     */
    private val online = NetworkState(true, NetworkConnectionType.WIFI, true, false, false, false, true)

    /**
     * Each override reads its flag live, so a test sets the network picture once in the
     * constructor. hasLocalWlan follows wifi, so enabling Wi-Fi also reports a local WLAN.
     */
    private class Networks(
        var wifi: Boolean = false,
        var ethernet: Boolean = false,
        var vpn: Boolean = false,
        var mobile: Boolean = false,
        var mobileData: Boolean = false,
        var wanKnown: Boolean = true,
    ) : NetworkStateProvider {
        override fun isWanKnown() = wanKnown
        // Any mobile network is reported as G4; the tests only tell a present mobile network from
        // NONE.
        override fun getMobileConnectionType() = if (mobile) MobileConnection.Type.G4 else MobileConnection.Type.NONE
        override fun isMobileDataEnabled() = mobileData
        override fun isEthernetActive() = ethernet
        override fun isWifiActive() = wifi
        override fun isVpnActive() = vpn
        override fun hasLocalWlan() = wifi
        override fun isMobileAvailable() = mobile
    }

    /**
     * Counts the calls to onCheckBoxWanConnectivity, so a test can assert that the probe was
     * skipped (0) or ran once.
     */
    private var wanChecks = 0

    /**
     * The defaults describe an online device whose networks return no MAC and whose remote probe
     * fails; a type missing from macOn answers with an empty string through orEmpty.
     */
    private fun detect(
        networks: Networks,
        macOn: Map<NetworkType, String> = emptyMap(),
        wanReachable: Boolean = false,
        networkState: NetworkState = online,
    ): ConnectionState = runBlocking {
        // Every MAC lookup must target the box's local IP, or the assertion in onLoadMacA fails
        // the test. The 1 ms delay keeps the offline double-check from slowing the disconnected
        // path.
        ConnectionStateLogic(
            logging = object : Logger() {
                override fun onMessage(message: String?) = Unit
                override fun onError(exception: Exception?) = Unit
            },
            provider = networks,
            onLoadMacA = { type, address ->
                assertEquals(box.localIp, address)
                macOn[type].orEmpty()
            },
            onCheckBoxWanConnectivity = { wanChecks++; wanReachable },
            telbeVia = box,
            initialDelayForOfflineDoubleCheckMillis = 1,
        ).getConnectionState(networkState)
    }

    /**
     * The Wi-Fi answer is lower case while box.macA is upper case, and the test still expects Lan,
     * so it relies on a case-insensitive match. wanChecks 0 shows that a local match ends
     * detection before the remote probe.
     */
    @Test
    fun boxAnsweringOnTheWifiIsLan() {
        val state = detect(Networks(wifi = true), mapOf(NetworkType.WIFI to "aabbcc000000"))

        assertEquals(BoxConnectionState.Lan(box.macA), state.boxConnectionState)
        assertEquals(ConnectionType.Wlan, (state.clientConnectionState as ClientConnectionState.Lan).connectionType)
        assertEquals(0, wanChecks)
    }

    @Test
    fun boxAnsweringThroughTheVpnIsVpnEvenNextToAnotherWifi() {
        // Wi-Fi returns a foreign MAC and the VPN returns the box's MAC, so the VPN result is
        // chosen even with Wi-Fi active.
        val state = detect(Networks(wifi = true, vpn = true), mapOf(NetworkType.WIFI to "112233445566", NetworkType.VPN to box.macA))

        assertEquals(BoxConnectionState.Vpn(box.macA), state.boxConnectionState)
        assertEquals(ClientConnectionState.Vpn::class, state.clientConnectionState::class)
    }

    @Test
    fun anotherBoxAtTheAddressOrNoneIsRemoteWhenTheRemoteAddressAnswers() {
        // A different box on the local Wi-Fi gives a remote box state, but the client still counts
        // as Lan because it sits on a local network.
        val elsewhere = detect(Networks(wifi = true), mapOf(NetworkType.WIFI to "112233445566"), wanReachable = true)
        assertEquals(BoxConnectionState.Wan(box.macA), elsewhere.boxConnectionState)
        assertEquals(ClientConnectionState.Lan::class, elsewhere.clientConnectionState::class)

        // With only mobile and no MAC map, the client is Wan as well.
        val mobileOnly = detect(Networks(mobile = true), wanReachable = true)
        assertEquals(BoxConnectionState.Wan(box.macA), mobileOnly.boxConnectionState)
        assertEquals(ClientConnectionState.Wan::class, mobileOnly.clientConnectionState::class)
    }

    @Test
    fun unreachableEverywhereIsDisconnected() {
        // Ethernet returns an empty MAC, which counts as no box, so the probe runs once and fails.
        val state = detect(Networks(ethernet = true), mapOf(NetworkType.ETHERNET to ""), wanReachable = false)

        assertEquals(BoxConnectionState.Disconnected(box.macA), state.boxConnectionState)
        assertFalse(state.boxConnectionState.isConnected)
        assertEquals(1, wanChecks)
    }

    @Test
    fun noNetworkWithMobileDataOnIsOfflineWithoutAWanCheck() {
        // An OFFLINE network state wins over mobile data and a reachable remote: the client is
        // Offline and the box Disconnected, and no probe is made.
        val state = detect(Networks(mobileData = true), wanReachable = true, networkState = NetworkState.OFFLINE)

        assertSame(ClientConnectionState.Offline, state.clientConnectionState)
        assertEquals(BoxConnectionState.Disconnected(box.macA), state.boxConnectionState)
        assertEquals(0, wanChecks)
    }

    @Test
    fun mobileNetworkWithoutAKnownWanIsBlocked() {
        // The Wi-Fi MAC matches, yet an unknown WAN on a mobile network returns the BlockedState
        // object itself instead of Lan.
        val state = detect(Networks(wifi = true, mobile = true, wanKnown = false), mapOf(NetworkType.WIFI to box.macA))

        assertSame(ConnectionState.BlockedState, state)
    }
}
