package de.zalriza.android.one.pelririo.modules.galmerex.cable

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.pelririo.PelriRioViewModel
import stephandler.StepHandler
import kotlinx.coroutines.delay
import viewstates.CableProviderStatus
import viewstates.InternetProviderModuleState
import app.wizard.WizardStep

class WizardStepCableVerifyInternetConnection(
    private val viewModel: PelriRioViewModel,
) : WizardStep(
    "GalmeRexModule_route_provider_cable_verify_connection",
    "ee_screen_provider_cable_verify_connection",
    false,
) {
    private var reconnectPending: Boolean = false

    companion object {
        private val TAG = WizardStepCableVerifyInternetConnection::class.simpleName
    }

    @Composable
    override fun Render(stepHandler: StepHandler) {
        stepHandler.setLoading(false)
        val moduleState by viewModel.galmeRexModuleState.collectAsStateWithLifecycle()
        // Stays 0 until the success state is seen.
        var startTime by remember { mutableLongStateOf(0L) }
        // remembered but not read in this step
        var restartPending by remember { mutableStateOf(false) }
        var viewState by remember {
            mutableStateOf<CableProviderStatus.CableVerification>(
                CableProviderStatus.CableVerification.CableVerifyConnectionSyncPreparing,
            )
        }
        if (moduleState is CableProviderStatus.CableVerification || moduleState is CableProviderStatus.ConfigurationComplete) {
            // Keyed on moduleState, so each new state cancels the running block, including a
            // pending delay or a half-run success branch.
            LaunchedEffect(moduleState) {
                if (moduleState is CableProviderStatus.CableVerification) {
                    // viewState follows only verification states, so during ConfigurationComplete
                    // the screen keeps the last verification state it showed.
                    viewState = moduleState as CableProviderStatus.CableVerification
                }
                when (moduleState) {
                    is CableProviderStatus.CableVerification.CableVerifyConnectionSyncOnGoing,
                    is CableProviderStatus.CableVerification.CableVerifyConnectionSyncPreparing,
                    -> {
                        // do nothing
                    }
                    is CableProviderStatus.CableVerification.CableVerifyConnectionSyncFailure,
                    is CableProviderStatus.CableVerification.CableVerifyConnectionActivationFailure,
                    -> stepHandler.showErrorBottomSheet(true)
                    is CableProviderStatus.CableVerification.CableVerifyConnectionSyncSuccess -> {
                        // store time when success screen gets visible
                        startTime = System.currentTimeMillis()
                        viewModel.startRestartTimeout {
                            Logger.info("HandleRestart has reached timeout - show reconnect bottom sheet")
                            // Handling restart reached the timeout show reconnect bottomSheet
                            stepHandler.showReconnectBottomSheet(true)
                        }
                    }
                    is CableProviderStatus.ConfigurationComplete -> {
                        val configurationComplete = moduleState as CableProviderStatus.ConfigurationComplete
                        // Loading shows only while completion is still in progress; Error and
                        // SuccessState clear it.
                        stepHandler.setLoadingState(
                            configurationComplete.type is InternetProviderModuleState.CrossStateType.ProgressState,
                        )
                        when (configurationComplete.type) {
                            is InternetProviderModuleState.CrossStateType.ProgressState -> {
                                // do nothing
                            }
                            is InternetProviderModuleState.CrossStateType.Error -> {
                                val failureReason =
                                    (configurationComplete.type as InternetProviderModuleState.CrossStateType.Error).failureReason
                                Logger.warn(
                                    TAG,
                                    "error during completing the internetConfiguration (set to DONE), failureReason: $failureReason",
                                )
                                // A null canReEnterData counts as false, so the step stays put.
                                if ((configurationComplete.type as InternetProviderModuleState.CrossStateType.Error).canReEnterData == true) {
                                    stepHandler.navigateNext()
                                }
                            }
                            is InternetProviderModuleState.CrossStateType.SuccessState -> {
                                // Set before the delay so a refresh during the wait already
                                // triggers ensureReconnected.
                                setReconnectPending(true)
                                // keep the success screen visible for at least 3 seconds
                                val extraDelay = 3000 - (System.currentTimeMillis() - startTime).coerceAtLeast(0L)
                                // The clamp applies to the elapsed time, not the result, so the
                                // delay can be zero or negative and then returns at once. For
                                // example, success shown 1200 ms ago gives 1800 ms; 0 startTime
                                // gives no wait.
                                delay(extraDelay)
                                stepHandler.setCompleted(true)
                            }
                        }
                    }
                }
            }
            showVerificationScreen(viewModel.brandColorResId, viewState) {
                // The timeout is armed before the sync is retried.
                viewModel.viewWithTimeout {
                    Logger.info("HandleRestart has reached timeout - show reconnect bottom sheet")
                    // Handling restart reached the timeout show reconnect bottomSheet
                    stepHandler.showReconnectBottomSheet(true)
                }
                viewModel.tryCableConnectionProvisioningSync()
            }
        } else {
            // Any state outside verification and completion ends this step right away.
            LaunchedEffect(moduleState) {
                stepHandler.setCompleted(true)
            }
        }
    }

    override fun onEnter() {
        super.onEnter()
        // Cleared on every entry so a flag from an earlier pass cannot trigger a reconnect.
        reconnectPending = false
    }

    override fun onRefresh() {
        if (reconnectPending) {
            // Only after a successful configuration does refreshing ask the view model to
            // reconnect.
            viewModel.ensureReconnected()
        }
        super.onRefresh()
    }

    fun setReconnectPending(pending: Boolean) {
        reconnectPending = pending
    }
}
