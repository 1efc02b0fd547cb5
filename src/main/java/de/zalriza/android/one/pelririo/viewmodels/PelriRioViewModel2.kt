package de.zalriza.android.one.pelririo.viewmodels

import connection.ConnectedClient
import app.router.info.RouterType
import app.wifi.module.WifiModuleRoute
import device.info.StepStatus
import java.util.Stack
import kotlinx.coroutines.flow.StateFlow

/**
 * Contract for the Wi-Fi setup step. Routes are published through states, and wifiStateHistory holds
 * earlier routes for transitionTo.
 */
interface PelriRioViewModel2 {

    val isAvmDataCollectionEnabled: Boolean

    val selectedUplinkType: RouterType?

    val isUplinkReady: Boolean

    val isLanReachable: Boolean

    var wifiSetupState: StepStatus?

    val isIpClientMode: Boolean

    fun setIpClientMode(isIpClientMode: Boolean)

    val states: StateFlow<WifiModuleRoute>

    fun transitionTo(targetState: WifiModuleRoute)

    /** A back jump sets the state to [targetState], taken from wifiStateHistory; null leaves it. */
    fun changeTargetState(targetState: WifiModuleRoute?)

    val wifiStateHistory: Stack<WifiModuleRoute>

    fun resetState()

    fun finishSetup()

    fun setLanEnabled(useLan: Boolean)

    fun startSetup()

    fun restartOnTimeout(onRestartTimeout: () -> Unit)

    fun updateWifiCredentials(newSsid: String, newPassword: String)

    val ssid: String
    val password: String
    val deviceName: String?
    fun isConnected(): Boolean
    val wifiPassword: String?

    fun restartTimeoutHandler(onRestartTimeout: () -> Unit)

    /**
     * Replaces the step's inputs in one call; lanPortAmount comes with the uplink type.
     */
    fun applySetup(
        setupState: StepStatus?,
        password: String,
        ssid: String,
        connectedTo: ConnectedClient?,
        uplinkType: RouterType?,
        lanPortAmount: Int
    )
}

/** The Wi-Fi module's contract under the name the setup screen's view model gives it. */
typealias WifiModuleViewModel = PelriRioViewModel2
