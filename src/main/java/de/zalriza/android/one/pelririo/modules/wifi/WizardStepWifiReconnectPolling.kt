/*
 * Waits after a Wi-Fi credentials step until the phone can reach the box again, then completes the
 * step and advances the wizard. Render takes the SSID and password from the view model's current
 * route and follows its Wi-Fi state through a small state machine. It starts a polling coroutine
 * whenever a reconnect is needed. A successful poll sets the reconnected flag, and once that flag
 * is true while on the known Wi-Fi, the step completes, setup starts and the wizard moves on.
 * Opening Wi-Fi settings from the screen re-arms polling.
 */
package de.zalriza.android.one.pelririo.modules.wifi

import stephandler.StepHandler
import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.tariff.WifiState
import app.wifi.module.WifiModuleRoute
import app.wizard.WizardStep
import connection.ConnectedClient
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.pelririo.PelriRioViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.milliseconds

class WizardStepWifiReconnectPolling(
    private val viewModel: PelriRioViewModel
) : WizardStep(
    "WifiModule_route_reconnect_polling",
    "ee_screen_wifi_credentials_reconnect_polling",
    false,
    isPrevButtonVisible = false,
) {

    @Composable
    override fun Render(stepHandler: StepHandler) {
        val pageState by viewModel.states.collectAsStateWithLifecycle()
        val wifiState by viewModel.wifiConnectionState.collectAsStateWithLifecycle()

        // Either of two route types supplies the SSID and password; any other page state goes to
        // unexpectedState.
        val page: Pair<String, String> = when (val value = pageState) {
            is WifiModuleRoute.WifiCredentialsRoute.ReconnectPollingPage -> { Pair(first = value.ssid, second = value.password) }
            is WifiModuleRoute.WifiStepRoute.ReconnectPollingRoute -> { Pair(first = value.ssid, second = value.password ) }
            else -> { unexpectedState(this, value) }
        }

        val activity = LocalContext.current
        // Polling coroutines run on this IO scope, which belongs to the composition, so they are
        // cancelled when the step leaves composition.
        val scope = rememberCoroutineScope { Dispatchers.IO }

        // Starts true so polling begins on first composition; the two nullable flags stay null
        // until a Wi-Fi state or poll result is known.
        var mustReconnect by remember { mutableStateOf(true) }
        var isWifiConnected by remember { mutableStateOf<Boolean?>(null) }
        var isReConnected by remember { mutableStateOf<Boolean?>(null) }

        // Keyed on both values so this reruns when a poll sets isReConnected, not only when the
        // Wi-Fi state changes.
        LaunchedEffect(wifiState, isReConnected) {
            // state machine
            when (wifiState) {
                // Losing Wi-Fi clears isReConnected and sets mustReconnect, which relaunches
                // polling if it had stopped.
                WifiState.DISCONNECTED -> {
                    mustReconnect = true
                    isWifiConnected = false
                    isReConnected = false
                }
                WifiState.CONNECTED_TO_UNKNOWN_WIFI -> {
                    mustReconnect = true
                    isWifiConnected = true
                    isReConnected = false
                }
                WifiState.CONNECTED_TO_KNOWN_WIFI -> {
                    // A known network alone is not enough; the box must also have answered a poll,
                    // otherwise this waits for the next rerun.
                    val connected = isReConnected ?: false
                    if (!connected) return@LaunchedEffect
                    mustReconnect = false
                    isWifiConnected = true
                    // go to next step
                    stepHandler.setStepCompleted(true)
                    viewModel.startSetup()
                    stepHandler.goToNext(true)
                }
                null -> { /* Do nothing */ }
            }
        }

        // The poll is launched on the remembered scope rather than this effect's own scope, so it
        // keeps running when this effect restarts.
        LaunchedEffect(mustReconnect) {
            if (!mustReconnect) return@LaunchedEffect
            scope.tryConnectingToFritzRepeater() {
                isReConnected = true
                mustReconnect = false
                viewModel.cancelWifiOperations()
            }
        }

        // connectedTo must be set before this step renders; a null here throws.
        val connectedWith: ConnectedClient = viewModel.connectedTo!!
        WifiReconnectPollingScreen(
            ssid = page.first,
            password = page.second,
            connectedClient = connectedWith,
            isWifiEnabled = isWifiConnected,
            isWifiReady = isReConnected
        ) {
            Logger.info("WizardStepWifiReconnectPolling", "Open Wi-Fi settings")
            activity.launchWifiSettings()
            // Re-arms polling only if mustReconnect was false; if it is already true, the state
            // does not change and no new poll starts.
            mustReconnect = true
        }
    }

    /**
     * Each attempt passes a 120 s timeout and a 1 s delay to awaitBoxConnection. On failure, it
     * launches a fresh attempt on the outer scope, so polling repeats until the box is reached or
     * the scope is cancelled.
     */
    private fun CoroutineScope.tryConnectingToFritzRepeater(
        onDeviceConnected: (connected: Boolean) -> Unit
    ) {
        launch {
            if (viewModel.awaitBoxConnection(RECONNECT_TIMEOUT.milliseconds, RECONNECT_DELAY.milliseconds)) {
                onDeviceConnected(true)
            } else {
                // keep polling on the original scope until the device is reachable
                this@tryConnectingToFritzRepeater.tryConnectingToFritzRepeater(onDeviceConnected)
            }
        }
    }

    private fun Context.launchWifiSettings() {
        startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
    }

    companion object {
        private const val RECONNECT_TIMEOUT = 120_000L
        private const val RECONNECT_DELAY = 1_000L
    }
}
