/*
 * Wizard step for the no-cable case: it shows CableNoCableScreen with Next visible and Back
 * hidden, and watches the view model's internet route flow.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.cable

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.internet2.CableRoute
import stephandler.StepHandler
import app.wizard.WizardStep
import de.zalriza.android.one.pelririo.PelriRioViewModel

class WizardStepCableNoCable(
    private val viewModel: PelriRioViewModel,
) : WizardStep("GalmeRexModule_route_provider_cable_no_cable", "ee_screen_provider_cable_no_cable") {
    @Composable
    override fun Render(stepHandler: StepHandler) {
        stepHandler.setNextButtonVisible(true)
        stepHandler.setPrevButtonVisible(false)

        val cableState = viewModel.getInternetRoutes().collectAsStateWithLifecycle()
        val cableRoute = cableState.value

        // Once the route is anything but CableNoCable, the step is marked completed. Keying the
        // effect on the route reruns it for each new route value.
        if (cableRoute !is CableRoute.CableNoCable) {
            LaunchedEffect(cableRoute) {
                stepHandler.setCompleted(true)
            }
        }

        CableNoCableScreen()
    }
}
