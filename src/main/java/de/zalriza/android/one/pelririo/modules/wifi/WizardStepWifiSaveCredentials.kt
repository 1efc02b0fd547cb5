/*
 * Shows a SavingScreen while Wi-Fi credentials are saved, and moves the wizard on based on the
 * view model's module state. The first effect arms a restart timeout. After 30 seconds it either
 * shows a reconnect sheet or skips the step. The second effect maps the load states of
 * SaveWifiCredentialsCrossState onto the screen status. Going forward or back waits until
 * SavingScreen reports its action through isAnimationFinished, which is also a key of that effect,
 * so the effect runs again at that moment.
 */
package de.zalriza.android.one.pelririo.modules.wifi

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewModelScope
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.pelririo.PelriRioViewModel
import de.zalriza.android.one.pelririo.R
import de.zalriza.android.one.pelririo.views.SavingScreen
import de.zalriza.android.one.pelririo.views.Status
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ui.sheet.AppModalBottomSheet
import ui.sheet.SheetSize
import stephandler.StepHandler
import app.wifi.module.WifiModuleRoute
import wifi.views.IpClientWifiReconnectSheet
import app.wizard.WizardStep

class WizardStepWifiSaveCredentials(
    private val viewModel: PelriRioViewModel
) : WizardStep("WifiModule_route_credentials_check", "ee_screen_wifi_credentials_check", false) {

    @Composable
    override fun Render(stepHandler: StepHandler) {
        // Collected with lifecycle awareness; each new module state re-keys the state-handling
        // effect below.
        val moduleState by viewModel.states.collectAsStateWithLifecycle()
        // Starts as Loading and is passed to SavingScreen as its uiState; only the error branch
        // sets it to something other than Loading.
        val loadingState = remember { mutableStateOf<Status>(Status.Loading) }
        // Set true only by the timeout branch and reset to false on an error state; it controls
        // whether the reconnect sheet is composed.
        var isIpClientReconnectShown by remember { mutableStateOf(false) }
        // Turns true only through SavingScreen's onAction, and both finishStep and goBack are
        // gated on it.
        val isAnimationFinished = remember { mutableStateOf(false) }

        LaunchedEffect(Unit) {
            isAnimationFinished.value = false

            // Timeout for the restart action
            viewModel.restartOnTimeout {
                // The timer runs in viewModelScope, not in this effect's scope, so leaving
                // composition does not cancel it; when the block is invoked is up to
                // restartOnTimeout.
                viewModel.viewModelScope.launch {
                    delay(RESTART_TIMEOUT_DURATION)

                    Logger.log(
                        "HandleRestart has reached timeout - decide how to help the user"
                    )

                    // When data collection is enabled, neither branch applies and the timeout does
                    // nothing; otherwise LAN reachability chooses between the reconnect sheet and
                    // skipping the step.
                    if (viewModel.isDataCollectionEnabled().not() &&
                        viewModel.isLanReachable
                    ) {
                        // Ask the user to reconnect manually
                        isIpClientReconnectShown = true
                    } else if (viewModel.isDataCollectionEnabled().not() && viewModel.isLanReachable.not()) {
                        // Skip the step instead of stalling here
                        stepHandler.skipStep(true)
                    }
                }
            }
        }

        // React to module state changes
        LaunchedEffect(moduleState, isAnimationFinished.value) {
            when (val currentState = moduleState) {
                is WifiModuleRoute.SaveWifiCredentialsCrossState -> {
                    when (val type = currentState.type) {
                        is WifiModuleRoute.LoadState.ProgressState -> {
                            loadingState.value = Status.Loading
                        }

                        is WifiModuleRoute.LoadState.ErrorState -> {
                            // Hides the reconnect sheet so that the error status is what the user
                            // sees.
                            isIpClientReconnectShown = false
                            loadingState.value = Status.Error
                            // Goes back only when the error allows re-entering data and the
                            // animation has ended; otherwise the step stays on the error status.
                            if (isAnimationFinished.value && type.canReEnterData) {
                                stepHandler.goBack()
                            }
                        }

                        is WifiModuleRoute.LoadState.SuccessState -> {
                            // Pending Wi-Fi operations are cancelled only when data collection is
                            // off and the LAN is reachable, the same case in which the timeout
                            // shows the reconnect sheet.
                            if (!viewModel.isDataCollectionEnabled() && viewModel.isLanReachable) {
                                // Cancel pending wifi operations
                                viewModel.cancelWifiOperations()
                            }
                            // On success the status stays Loading; the step finishes once
                            // isAnimationFinished turns true and this effect runs again.
                            loadingState.value = Status.Loading
                            if (isAnimationFinished.value) {
                                stepHandler.finishStep(true)
                            }
                        }
                    }
                }

                else -> throw IllegalStateException("WizardStepWifiSaveCredentials received unexpected module state: $currentState.")
            }
        }

        // IP-Client reconnect sheet - to be displayed at restart timeout
        if (isIpClientReconnectShown) {
            // Dismiss requests are ignored, so the sheet stays until isIpClientReconnectShown
            // stops composing it.
            AppModalBottomSheet(
                onDismissRequest = { },
                sheetSize = SheetSize.FULL,
            ) {
                IpClientWifiReconnectSheet(false, viewModel.fritzDeviceModel)
            }
        }

        SavingScreen(
            title = stringResource(R.string.ee_wifi_credentials_saving),
            layoutId = viewModel.getBrandColorResId(),
            uiState = loadingState.value,
            showLoadingIcon = false,
            onAction = {
                isAnimationFinished.value = true
            }
        )
    }

    /**
     * Restarts setup in the view model before the base refresh runs.
     */
    override fun onRefresh() {
        viewModel.startSetup()
        super.onRefresh()
    }

    companion object {
        /**
         * Thirty seconds in milliseconds, the unit that delay expects.
         */
        private const val RESTART_TIMEOUT_DURATION = 30_000L
    }
}
