package de.zalriza.android.one.pelririo.modules.galmerex.fiber.reconnect

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import de.zalriza.android.one.pelririo.PelriRioViewModel
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds
import app.tariff.WifiState
import stephandler.StepHandler
import app.wizard.WizardStep

/**
 * Next button starts hidden and no box connection is needed. The step moves on only after a Wifi
 * connection is confirmed.
 */
class WizardStepFiberReconnectToTelbevia(private val viewModel: PelriRioViewModel) : WizardStep(
    route = "GalmeRexModule_route_provider_fiber_reconnect_to_telbevia",
    screenName = "ee_screen_provider_fiber_reconnect_to_telbevia",
    isNextButtonVisible = false,
    isDefaultErrorBottomSheetEnabled = false,
) {
    @Composable
    override fun Render(stepHandler: StepHandler) {
        var isConnected by remember { mutableStateOf(false) }
        val wifiConnectionState by viewModel.wifiConnectionState.collectAsStateWithLifecycle()

        // Keyed on the Wifi state, so a new state cancels the running effect, including a pending
        // wait or delay.
        LaunchedEffect(wifiConnectionState) {
            when (wifiConnectionState) {
                WifiState.CONNECTED_TO_KNOWN_WIFI -> {
                    isConnected = true
                    // Waits 3000 ms after a known Wifi is reported before moving on.
                    delay(3000)
                    stepHandler.goToNextStep()
                }
                WifiState.CONNECTED_TO_UNKNOWN_WIFI -> {
                    // waits up to five minutes for the connection
                    val isWifiConnected = viewModel.awaitBoxConnection((5 * 60 * 1000L).milliseconds)
                    if (!isWifiConnected) {
                        isConnected = false
                        // On timeout the step stays open and only the default error bottom sheet
                        // is enabled.
                        stepHandler.setDefaultErrorBottomSheetEnabled(true)
                    } else {
                        isConnected = true
                        // Pending Wifi operations are cancelled before the same 3000 ms delay and
                        // moving on.
                        viewModel.cancelWifiOperations()
                        delay(3000)
                        stepHandler.goToNextStep()
                    }
                }
                // A null state is handled exactly like DISCONNECTED.
                WifiState.DISCONNECTED, null -> {
                    isConnected = false
                    stepHandler.setNextButtonVisible(false)
                }
            }
        }

        ReconnectToTelbeviaScreen(isConnected)
    }

    override fun onRefresh() {
        viewModel.refresh()
        super.onRefresh()
    }

    companion object
}
