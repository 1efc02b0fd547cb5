package de.zalriza.android.one.pelririo.modules.meshset.disconnecthandling

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewModelScope
import stephandler.StepHandler
import app.wizard.WizardStep
import de.zalriza.android.one.pelririo.PelriRioViewModel
import app.tariff.WifiState
import kotlinx.coroutines.launch

class WizardStepMeshSetNoFritzDeviceFound(private val viewModel: PelriRioViewModel) :
    WizardStep(
        routeId = "MeshSetModule_route_no_fritz_device_found",
        titleResId = "ee_screen_mesh_set_no_fritz_device_found",
        isBackNavigationEnabled = false,
    ) {
    @Composable
    override fun Render(stepHandler: StepHandler) {
        stepHandler.setNextButtonVisible(isVisible = false)
        val lifecycle = LocalLifecycleOwner.current
        val wifiState by viewModel.wifiConnectionState.collectAsStateWithLifecycle()
        // Set when wifi settings are opened. Resume events are only acted on while this is true.
        var isReconnecting by remember { mutableStateOf(false) }

        // Keyed on wifiState, so the observer is rebuilt with the latest state rather than the
        // value captured when it was first created.
        DisposableEffect(wifiState, lifecycle) {
            val observer = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_RESUME && isReconnecting) {
                    when (wifiState) {
                        WifiState.CONNECTED_TO_KNOWN_WIFI -> {
                            isReconnecting = false
                            viewModel.clearErrors()
                            stepHandler.setCompleted(isCompleted = true)
                        }

                        WifiState.CONNECTED_TO_UNKNOWN_WIFI -> {
                            // On an unknown network it waits up to 60000 ms (one minute). The flag
                            // is reset either way, but the step completes only if connected.
                            viewModel.viewModelScope.launch {
                                val connected =
                                    viewModel.awaitWifiConnection(timeoutMs = 60000L)
                                isReconnecting = false
                                if (connected) {
                                    viewModel.clearErrors()
                                    stepHandler.setCompleted(isCompleted = true)
                                }
                            }
                        }

                        // The flag stays set, so the next resume checks again.
                        WifiState.DISCONNECTED, null -> {
                            // do nothing
                        }
                    }
                }
            }
            lifecycle.lifecycle.addObserver(observer)
            // Removing the observer on key change or disposal keeps stale handlers off the
            // lifecycle.
            onDispose {
                lifecycle.lifecycle.removeObserver(observer)
            }
        }
        MeshRepeaterNotFoundScreen(
            wifiConnectionState = wifiState,
            isReconnecting = isReconnecting,
            onWifiSettingsClicked = { isReconnecting = true }
        )
    }

    companion object
}
