/*
 * Shows a loading screen while telephony data is being saved, and steers the wizard from the view
 * model's internet route state. Each new route state is mapped to a screen status and to a step
 * handler action: move forward, mark the step completed, or continue setup on success. On first
 * composition the step records a start time and registers a restart-timeout callback that opens
 * the reconnect bottom sheet. The rebooting and waiting branches wait until three seconds after
 * that start time before they act. A refresh continues the setup before the base refresh runs.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.instant1und1

import app.internet2.ProviderRoute as AntennaSetupState
import app.internet2.InternetRoute
import app.wizard.WizardStep
import stephandler.StepHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.pelririo.PelriRioViewModel
import de.zalriza.android.one.pelririo.R
import de.zalriza.android.one.pelririo.views.DurationLevel
import de.zalriza.android.one.pelririo.views.LoadingScreen
import de.zalriza.android.one.pelririo.views.Status
import kotlinx.coroutines.delay

/**
 * Step of the wizard which handles the antenna telephony saving
 */
internal class WizardStepAntennaTelephonySaving(private val viewModel: PelriRioViewModel) : WizardStep(
    route = "GalmeRexModule_route_provider_save_antenna_screen",
    screenName = "ee_screen_provider_eins_und_eins_antenna_telephony_sav"
) {
    @Composable
    override fun Render(stepHandler: StepHandler) {
        val moduleState by viewModel.internetRouteState.collectAsState()
        // Holds 0 until the first effect stores the composition time in milliseconds.
        var startTime by remember { mutableLongStateOf(0L) }
        // Starts as Loading, so progress shows before any route state is handled.
        var loadingState by remember { mutableStateOf<Status>(Status.Loading) }

        // reset loading, remember the start time and register the restart timeout upon composition
        LaunchedEffect(Unit) {
            // Clears the handler's loading flag, because this step draws its own LoadingScreen.
            stepHandler.setLoadingState(isLoading = false)
            startTime = System.currentTimeMillis()
            // Registered once, because the effect is keyed on Unit.
            viewModel.setOnRestartTimeout {
                Logger.log(
                    TAG,
                    "HandleRestart has reached timeout - show reconnect bottom sheet"
                )
                stepHandler.showReconnectBottomSheet(true)
            }
        }

        // react to every module state change
        LaunchedEffect(moduleState) {
            // The effect restarts for each new moduleState and cancels any running delay, so
            // goForward or setCompleted only runs if the state holds through the wait.
            when (moduleState) {
                is AntennaSetupState.TelephonyDataSaving -> {
                    when (val loadState = (moduleState as AntennaSetupState.TelephonyDataSaving).type) {
                        is InternetRoute.LoadState.ErrorState -> {
                            loadingState = Status.Error
                            // A null or false flag leaves the step on the error screen.
                            if (loadState.canReEnterData == true) {
                                stepHandler.goForward()
                            }
                        }

                        is InternetRoute.LoadState.ProgressState -> {
                            loadingState = Status.Loading
                        }
                        is InternetRoute.LoadState.SuccessState -> {
                            viewModel.continueSetup()
                        }
                    }
                }

                is AntennaSetupState.Rebooting -> {
                    loadingState = Status.Warning
                    // If the start was 1200 ms ago, this waits 1800 ms; if more than 3000 ms have
                    // passed, the delay is negative and returns at once.
                    delay(TIMEOUT_MESSAGE_DURATION.minus(System.currentTimeMillis().minus(startTime).coerceAtLeast(0)))
                    stepHandler.goForward()
                }

                is AntennaSetupState.Waiting -> {
                    loadingState = Status.Loading
                    delay(TIMEOUT_MESSAGE_DURATION.minus(System.currentTimeMillis().minus(startTime).coerceAtLeast(0)))
                    // Marks the step completed rather than moving forward.
                    stepHandler.setCompleted(true)
                }
                // the module's end (the step moved the module on) reaches it while it leaves
                InternetRoute.EndOfModuleRoute -> {}
                else -> throw IllegalStateException("WizardStepAntennaTelephonySaving has not expected ${moduleState::class.simpleName} ($moduleState).")
            }
        }

        // composable for this step
        LoadingScreen(
            title = stringResource(R.string.ee_screen_provider_eins_und_eins_antenna_telephony_sav_title),
            expectedLoadingLength = DurationLevel.SHORT,
            iconRes = viewModel.getBrandColorResId(),
            uiState = loadingState
        )
    }

    // Moves the module on from the restart (its end) before the base refresh reads the next route.
    override fun onRefresh() {
        // Must run before super.onRefresh so the base refresh sees the route after the restart.
        viewModel.continueSetup()
        super.onRefresh()
    }

    companion object {
        private const val TAG = "WizardStepAntennaTelephonySaving"
        /**
         * Milliseconds counted from startTime.
         */
        private const val TIMEOUT_MESSAGE_DURATION = 3000L
    }
}
