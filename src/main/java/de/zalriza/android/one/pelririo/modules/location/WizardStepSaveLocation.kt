/*
 * Runs the wizard step that saves the location and reacts to what happens next. The step collects
 * the view model's location state and Wi-Fi state and keeps three local values: the shown status,
 * whether the screen's action has fired, and the last Wi-Fi state seen. Three effects do the work.
 * The first runs once and registers a restart-timeout callback. The second catches a reconnect to
 * known Wi-Fi after a successful save. The third maps each module state to a status and to
 * navigation. Moving forward or back needs both a result from the view model and
 * isAnimationFinished, which only the screen's onAction sets, so neither one alone moves the
 * wizard.
 */
package de.zalriza.android.one.pelririo.modules.location

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.pelririo.PelriRioViewModel
import de.zalriza.android.one.pelririo.views.Status
import stephandler.StepHandler
import app.location.module.LocationModuleRoute
import app.location.module.SaveErrorState as ProvidersError
import app.location.module.ProvidersLoaded
import app.tariff.WifiState
import app.wizard.WizardStep
import kotlin.time.Duration.Companion.milliseconds

/**
 * The two strings are the route id and the screen name handed to WizardStep.
 */
class WizardStepSaveLocation(
    private val viewModel: PelriRioViewModel
) : WizardStep("LocationModule_route_save", "ee_screen_location_save") {

    companion object

    @Composable
    override fun Render(stepHandler: StepHandler) {
        val moduleState by viewModel.locationState.collectAsStateWithLifecycle()
        val wifiConnectionState by viewModel.wifiConnectionState.collectAsStateWithLifecycle()

        // Starts as Loading. It becomes Success only on ProvidersLoaded and Error on either error
        // state; SaveSuccess leaves it unchanged.
        var loadingState by remember<MutableState<Status>> { mutableStateOf(Status.Loading) }
        var isAnimationFinished by remember { mutableStateOf(false) }
        // Null on the first run of the Wi-Fi effect, so the first Wi-Fi value can never count as a
        // reconnection.
        var previousWifiState by remember<MutableState<WifiState?>> { mutableStateOf(null) }

        // Keyed on Unit, so it runs once per composition of this step. It resets the local flags,
        // and when the restart times out it enables the default error bottom sheet.
        LaunchedEffect(Unit) {
            isAnimationFinished = false
            loadingState = Status.Loading
            viewModel.setRestartTimeoutCallback2 {
                Logger.instance.log(
                    "WizardStepSaveLocation",
                    "HandleRestart has reached timeout - show reconnect bottom sheet"
                )
                stepHandler.setDefaultErrorBottomSheetEnabled(true)
            }
        }

        // Example: previous DISCONNECTED, now CONNECTED_TO_KNOWN_WIFI, and moduleState is
        // SaveSuccess, so setState3 is called. A first value of CONNECTED_TO_KNOWN_WIFI does
        // nothing, because the previous value is still null.
        LaunchedEffect(key1 = wifiConnectionState) {
            val wasDisconnected = previousWifiState == WifiState.DISCONNECTED ||
                    previousWifiState == WifiState.CONNECTED_TO_UNKNOWN_WIFI

            val isSuccessReconnection = wifiConnectionState == WifiState.CONNECTED_TO_KNOWN_WIFI &&
                    wasDisconnected &&
                    moduleState is LocationModuleRoute.SaveState.SaveSuccess

            if (isSuccessReconnection) {
                viewModel.setState3()
            }
            // Stored after the check, so the comparison always uses the value from before this
            // change.
            previousWifiState = wifiConnectionState
        }

        // Reruns whenever the module state or the animation flag changes, so a result that arrives
        // before the animation finishes is handled again once onAction fires.
        LaunchedEffect(moduleState, isAnimationFinished) {
            when (val state = moduleState) {
                is LocationModuleRoute.SaveState.SaveSuccess -> {
                    when {
                        // If no back press was requested, the step completes only after the
                        // animation has finished.
                        !viewModel.onBackPressedRequested() -> {
                            if (isAnimationFinished) {
                                stepHandler.setCompleted(true)
                            }
                        }
                        else -> {
                            Logger.instance.log(
                                "WizardStepSaveLocation",
                                "LocationSaving: wait for possible disconnect"
                            )
                            // Suspends for up to 15000 ms to see whether the box reboots and drops
                            // the connection.
                            val isDisconnected = viewModel.awaitBoxReboot(15000L.milliseconds)
                            Logger.instance.log(
                                "WizardStepSaveLocation",
                                "Render: LocationSaving - isDisconnected = $isDisconnected"
                            )
                            // If the connection stayed up, setState3 is called directly. Otherwise
                            // the reconnect bottom sheet is shown, and the Wi-Fi effect can call
                            // setState3 later.
                            when {
                                !isDisconnected -> viewModel.setState3()
                                else -> stepHandler.setDefaultErrorBottomSheetEnabled(true)
                            }
                        }
                    }
                }
                is ProvidersLoaded -> {
                    // Providers are stored before the status is set to Success, so they are in the
                    // view model before the step can complete.
                    viewModel.setProviders(state.providers)
                    loadingState = Status.Success
                    if (isAnimationFinished) {
                        stepHandler.setCompleted(true)
                    }
                }
                is ProvidersError -> {
                    loadingState = Status.Error
                    // The step goes back only when the user can re-enter data; otherwise it stays
                    // here showing Error.
                    if (isAnimationFinished && state.canReEnterData) {
                        stepHandler.goBackward()
                    }
                }
                is LocationModuleRoute.SaveState.SaveError -> {
                    loadingState = Status.Error
                    if (isAnimationFinished && state.canReEnterData) {
                        stepHandler.goBackward()
                    }
                }
                else -> {}
            }
        }

        // onAction sets isAnimationFinished, which re-triggers the state effect above.
        show(
            status = loadingState,
            brandColorResId = viewModel.brandColorResId,
            fritzDeviceModel = viewModel.fritzDeviceModel,
            isMeshSetProduct = viewModel.isMeshSetProduct,
            onAction = { isAnimationFinished = true }
        )
    }

    override fun onRefresh() {
        // The base refresh runs first, then the view model is told to go back.
        super.onRefresh()
        viewModel.goBack2()
    }
}
