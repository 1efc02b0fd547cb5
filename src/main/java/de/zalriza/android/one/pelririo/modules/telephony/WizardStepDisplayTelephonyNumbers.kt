package de.zalriza.android.one.pelririo.modules.telephony

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import wizard.WizardStep
import stephandler.StepHandler
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.pelririo.PelriRioViewModel
import kotlinx.coroutines.delay
import telephonystate.ModuleState

class WizardStepDisplayTelephonyNumbers(
    private val viewModel: PelriRioViewModel,
) : WizardStep(
    route = "TelephonyModule_route_display_setup_numbers",
    eeScreen = "ee_screen_telephony_display_numbers",
    false,
) {
    @Composable
    override fun render(stepHandler: StepHandler) {
        val moduleState by viewModel.telephonyModuleState().collectAsStateWithLifecycle()
        // Stays 0 until the entry effect records the start time.
        var startTime by remember { mutableLongStateOf(0L) }

        LaunchedEffect(Unit) {
            startTime = System.currentTimeMillis()

            stepHandler.setLoading(true)

            viewModel.handleTelephonyRestart(
                timeoutCallback = {
                    Logger.log("WizardStepDisplayTelephonyNumbers", "HandleRestart has reached timeout - show reconnect bottom sheet")
                    stepHandler.showReconnectBottomSheet(true)
                },
            )
        }

        // A new state cancels any pending delay, so only the latest state acts.
        LaunchedEffect(moduleState) {
            // Keep the loading view visible for at least 3 seconds
            when (moduleState) {
                is ModuleState.DisplaySetupState.SetupDone -> {
                    // Pads the wait so loading lasts at least 3000 ms after entry. With 1200 ms
                    // elapsed it waits 1800 ms; past 3000 ms the value is negative and delay
                    // returns at once.
                    delay(3000 - (System.currentTimeMillis() - startTime).coerceAtLeast(0))
                    stepHandler.setLoading(false)
                    stepHandler.setNextEnabled(true)
                }

                is ModuleState.EndOfModule -> {
                    delay(3000 - (System.currentTimeMillis() - startTime).coerceAtLeast(0))
                    stepHandler.navigateNext(false)
                }

                else -> Unit // Do nothing
            }
        }

        // The numbers come from the view model, not from moduleState.
        showTelephonyNumbers(viewModel.phoneNumbers(viewModel.telephonySetup()))
    }

    override fun onRefresh() {
        super.onRefresh()
        viewModel.refreshTelephonyNumbers()
    }

    companion object
}
