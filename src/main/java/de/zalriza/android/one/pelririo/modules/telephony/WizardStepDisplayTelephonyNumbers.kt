/*
 * Shows the imported telephone numbers while the view model finishes setup, then enables Next or
 * moves on automatically. A start timestamp taken on first composition sets how long the loading
 * view stays up before the module state is acted on. A restart-timeout callback shows the
 * reconnect sheet, and refreshing the step steps the view model back.
 */
package de.zalriza.android.one.pelririo.modules.telephony

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.wizard.WizardStep
import stephandler.StepHandler
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.pelririo.PelriRioViewModel
import de.zalriza.android.one.pelririo.R
import kotlinx.coroutines.delay
import telephony.setup.state.ModuleState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import de.zalriza.android.adc.molecules.AvmInfoTitleText
import app.telephony.DisplayTelephonyNumbersScreenRecomposed
import telephony.SupportedTelephonyNumber
import ui.theme.AvmTheme

class WizardStepDisplayTelephonyNumbers(
    private val viewModel: PelriRioViewModel,
) : WizardStep(
    route = "TelephonyModule_route_display_setup_numbers",
    screenName = "ee_screen_telephony_display_numbers",
    false,
) {
    @Composable
    override fun render(stepHandler: StepHandler) {
        val moduleState by viewModel.moduleState.collectAsStateWithLifecycle()
        // Held in remember so the start time survives recomposition; it is written once by the
        // first effect below.
        var startTime by remember { mutableLongStateOf(0L) }

        LaunchedEffect(Unit) {
            startTime = System.currentTimeMillis()

            // Loading stays on until SetupDone arrives, and an EndOfModule state navigates away
            // without clearing it.
            stepHandler.setLoading(true)

            viewModel.registerOnRestartTimeout(
                onRestartTimeout = {
                    Logger.log("WizardStepDisplayTelephonyNumbers", "HandleRestart has reached timeout - show reconnect bottom sheet")
                    stepHandler.showReconnectBottomSheet(true)
                },
            )
        }

        LaunchedEffect(moduleState) {
            // Keep the loading view visible for at least 3 seconds
            when (moduleState) {
                is ModuleState.DisplaySetupState.SetupDone -> {
                    // The remaining wait is 3000 ms minus the time already passed: after 1200 ms
                    // the delay is 1800 ms. If more than 3000 ms have passed the argument is
                    // negative, and delay returns at once.
                    delay(3000 - (System.currentTimeMillis() - startTime).coerceAtLeast(0))
                    stepHandler.setLoading(false)
                    // The user has to press Next themselves here, while EndOfModule below moves on
                    // without waiting for input.
                    stepHandler.setNextEnabled(true)
                }

                is ModuleState.EndOfModule -> {
                    delay(3000 - (System.currentTimeMillis() - startTime).coerceAtLeast(0))
                    // A new moduleState cancels and restarts this effect, so a state change during
                    // the delay stops the pending navigation.
                    stepHandler.navigateNext(false)
                }

                else -> Unit // Do nothing
            }
        }

        // The list is mapped again on every recomposition from the view model's current steps.
        DisplayTelephonyNumbersScreen(with(viewModel) { steps.mapToSteps() })
    }

    override fun onRefresh() {
        super.onRefresh()
        // Refreshing this step steps the view model back instead of reloading the numbers.
        viewModel.goBack()
    }

    companion object
}

@Composable
private fun DisplayTelephonyNumbersScreen(
    supportedTelephonyNumbers: List<SupportedTelephonyNumber>
) {
    val context = LocalContext.current

    Column(
        modifier = Modifier
            .padding(
                start = AvmTheme.spacings.pageMargin,
                end = AvmTheme.spacings.pageMargin,
                bottom = AvmTheme.spacings.pageMargin
            ),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Title and subtitle both use plural resources picked by the number count, so zero, one
        // and several numbers can each have their own wording.
        AvmInfoTitleText(
            title = context.resources.getQuantityString(
                R.plurals.ee_wizard_telephone_number_imported_string,
                supportedTelephonyNumbers.size
            ),
            subtitle = context.resources.getQuantityString(
                R.plurals.ee_wizard_telephone_number_imported_description_string,
                supportedTelephonyNumbers.size
            ),
        )
        DisplayTelephonyNumbersScreenRecomposed(
            numbers = supportedTelephonyNumbers,
            modifier = Modifier.padding(top = AvmTheme.spacings.sectionGap)
        )
    }
}
