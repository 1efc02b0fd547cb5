/*
 * Shows the PLOAM password screen while the route state is FiberPloamAuthState, and completes the
 * step once the state is anything else. render collects the view model's route state with
 * lifecycle awareness, passes it to the screen, and routes the screen's reset and save actions to
 * the view model.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.fiber.noshowtime

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.pelririo.PelriRioViewModel
import app.internet2.RouteState.ProviderModemState.FiberPloamAuthState
import stephandler.StepHandler
import app.wizard.WizardStep

class WizardStepAuthenticationPloamPassword(private val viewModel: PelriRioViewModel) : WizardStep(
    "GalmeRexModule_route_provider_fiber_ploam_auth",
    "ee_screen_provider_fiber_ploam_authentication",
) {

    @Composable
    override fun render(stepHandler: StepHandler) {
        stepHandler.setLoading(false)
        val moduleState by viewModel.internetRouteState.collectAsStateWithLifecycle()
        // Keyed on the state, so every new state value reruns the check.
        LaunchedEffect(moduleState) {
            if (moduleState !is FiberPloamAuthState) {
                stepHandler.setStepCompleted(true)
            }
        }
        WizardStepAuthenticationPloamPasswordScreen(
            moduleState,
            { viewModel.resetPloamPassword() },
            { password ->
                viewModel.savePloamPassword(password) {
                    // Runs when savePloamPassword invokes its callback; per the log text, that
                    // happens after a restart timeout.
                    Logger.info(
                        "WizardStepAuthenticationPloamPassword",
                        "HandleRestart has reached timeout - show reconnect bottom sheet"
                    )
                    stepHandler.setShowReconnectSheet(true)
                }
            }
        )
    }

    companion object
}
