/*
 * Wizard step that holds the wizard in a loading state while the O2 wait-for-activation screen is
 * shown. onEnter rejects any route other than the wait-for-activation route, and the screen's
 * callback clears view model state and completes the step.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.cable

import androidx.compose.runtime.Composable
import de.zalriza.android.one.pelririo.PelriRioViewModel
import app.internet2.CableRoute
import app.wizard.WizardStep
import stephandler.StepHandler

internal class WaitForActivationStep(
    private val viewModel: PelriRioViewModel,
) : WizardStep(
        route = "GalmeRexModule_route_provider_cable_o2_wait_for_activation",
        screenName = "ee_screen_provider_cable_o2_wait_for_activation",
    ) {
    companion object {
        private val TAG = WaitForActivationStep::class.simpleName
    }

    @Composable
    override fun Render(stepHandler: StepHandler) {
        stepHandler.setLoadingState(true)
        O2WaitForActivationScreen {
            // State is cleared before the step is marked completed.
            viewModel.clearState()
            stepHandler.setCompleted(true)
        }
    }

    override fun onEnter() {
        val state = viewModel.getInternetRoutes().value
        if (state !is CableRoute.CableO2WaitForActivation) {
            // The message includes the class name and the unexpected route value.
            throw IllegalStateException("$TAG received unexpected module state: $state.")
        }
    }
}
