/*
 * Shows a loading screen while the telephony number state is resolved, then moves the wizard on.
 * On entry the step records a start time and resets the view model flow. It then reacts to each
 * new module state: provisioned numbers, finished setup or end of module advance the wizard after
 * the screen has been up for at least three seconds. No provisioned numbers registers a
 * restart-timeout callback instead. The private composable maps the same state to a status for the
 * shared loading screen.
 */
package de.zalriza.android.one.pelririo.modules.telephony

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.pelririo.PelriRioViewModel
import de.zalriza.android.one.pelririo.views.DurationLevel
import de.zalriza.android.one.pelririo.views.LoadingScreen
import de.zalriza.android.one.pelririo.views.Status
import telephony.setup.state.ModuleState
import kotlinx.coroutines.delay
import app.wizard.WizardStep
import stephandler.StepHandler

/**
 * Wizard step responsible for showing a loading screen while the telephony numbers are being loaded in the wizard.
 */
internal class WizardStepLoadingTelephonyNumbers(
    private val viewModel: PelriRioViewModel
) : WizardStep(
    route = "TelephonyModule_route_loading_numbers",
    screenName = "ee_screen_telephony_loading_numbers",
) {

    @Composable
    override fun Render(
        stepHandler: StepHandler
    ) {
        val state = viewModel.moduleState.collectAsStateWithLifecycle()
        // Kept across recompositions so the minimum display time counts from the first entry, not
        // from the latest recomposition.
        var startTime by remember { mutableLongStateOf(0L) }

        // The Unit key makes this run only once per entry into composition, before any
        // state-driven delay is measured.
        LaunchedEffect(Unit) {
            startTime = System.currentTimeMillis()
            viewModel.resetFlow()
        }

        // Keyed on the state value, so a new state cancels the running effect and its pending
        // delay, and a stale state never triggers a step change.
        LaunchedEffect(
            state.value
        ) {
            when (state.value) {
                is ModuleState.NumberLoadingState.HasProvisionedNumbers -> {
                    // Guards against a clock moving backwards. For example, an elapsed time of
                    // 1200 gives a delay of 1800 ms, while 5000 gives -2000, which makes delay
                    // return at once.
                    val elapsed = (System.currentTimeMillis() - startTime).coerceAtLeast(0)
                    val delayNeeded = MINIMUM_LOADING_TIME - elapsed
                    delay(delayNeeded)
                    stepHandler.goNext(allowBack = true)
                }

                is ModuleState.NumberLoadingState.NoProvisionedNumbers -> {
                    // The step stays on screen here; the callback only opens the reconnect sheet
                    // if the restart times out.
                    viewModel.registerOnRestartTimeout {
                        Logger.w(
                            "WizardStepLoadingTelephonyNumbers",
                            "HandleRestart has reached timeout - show reconnect bottom sheet"
                        )
                        stepHandler.showReconnectSheet(true)
                    }
                }

                is ModuleState.DisplaySetupState.SetupDone -> {
                    // Same minimum-display wait as for provisioned numbers.
                    val elapsed = (System.currentTimeMillis() - startTime).coerceAtLeast(0)
                    val delayNeeded = MINIMUM_LOADING_TIME - elapsed
                    delay(delayNeeded)
                    stepHandler.goNext(allowBack = true)
                }

                is ModuleState.EndOfModule -> {
                    // Same minimum-display wait as for provisioned numbers.
                    val elapsed = (System.currentTimeMillis() - startTime).coerceAtLeast(0)
                    val delayNeeded = MINIMUM_LOADING_TIME - elapsed
                    delay(delayNeeded)
                    stepHandler.goNext(allowBack = true)
                }

                else -> {
                    // no op
                }
            }
        }

        TelephonyLoadingScreen(moduleState = state.value, brandColorResId = viewModel.brandColorResId)
    }

    /**
     * Refreshing this step moves the view model back rather than reloading in place.
     */
    override fun onRefresh() {
        super.onRefresh()
        viewModel.goBack()
    }

    companion object {
        /**
         * In milliseconds.
         */
        private const val MINIMUM_LOADING_TIME = 3000L
    }
}

@Composable
private fun TelephonyLoadingScreen(moduleState: ModuleState, brandColorResId: Int) {

    // Any state not listed here, including EndOfModule, is shown as Error.
    val status = when (moduleState) {
        is ModuleState.DisplaySetupState.Saving,
        is ModuleState.NumberLoadingState.Loading -> Status.Loading

        is ModuleState.NumberLoadingState.HasProvisionedNumbers,
        is ModuleState.NumberLoadingState.NoProvisionedNumbers,
        is ModuleState.DisplaySetupState.SetupDone -> Status.Success

        else -> Status.Error
    }

    LoadingScreen(
        title = stringResource(R.string.ee_wizard_loading_telephony_setup_message),
        expectedLoadingLength = DurationLevel.SHORT,
        iconRes = brandColorResId,
        uiState = status
    )
}
