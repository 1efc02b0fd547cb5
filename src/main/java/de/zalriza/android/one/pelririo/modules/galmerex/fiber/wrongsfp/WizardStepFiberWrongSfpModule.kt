/*
 * Shows the wizard step for a fiber connection with a wrong SFP module, driven by the view model's
 * internet route state. One effect marks the step completed as soon as that state is anything
 * other than FiberSfpChangeState. A second effect waits up to five minutes for the box connection
 * and shows the next button only if it connected. Refresh asks the view model to reload only while
 * the state is still FiberSfpChangeState.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.fiber.wrongsfp

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.internet2.RouteState.FiberSfpChangeState
import de.zalriza.android.one.pelririo.PelriRioViewModel
import stephandler.StepHandler
import app.wizard.WizardStep
import kotlin.time.Duration.Companion.milliseconds

class WizardStepFiberWrongSfpModule(
    private val viewModel: PelriRioViewModel,
) : WizardStep(
    route = "GalmeRexModule_route_provider_fiber_wrong_sfp_module",
    screenName = "ee_screen_provider_fiber_wrong_sfp_module",
    canGoBackward = true,
) {
    @Composable
    override fun render(stepHandler: StepHandler) {
        val moduleState by viewModel.internetRouteState.collectAsStateWithLifecycle()
        // Keyed on moduleState, so it reruns on each state change; it only ever sets completed to
        // true and never resets it.
        LaunchedEffect(moduleState) {
            if (moduleState !is FiberSfpChangeState) {
                stepHandler.setCompleted(completed = true)
            }
        }
        // The Unit key runs this wait once when the step enters composition, not on each state
        // change.
        LaunchedEffect(Unit) {
            // Wait up to five minutes (in milliseconds) for the connection
            val connected = viewModel.awaitBoxConnection(
                timeout = 300000L.milliseconds,
            )
            stepHandler.setNextButtonVisible(connected)
        }
        WrongSfpModuleScreen(viewModel.getBrandColorResId())
    }

    override fun onRefresh() {
        if (viewModel.internetRouteState.value is FiberSfpChangeState) {
            viewModel.refresh()
        }
        // The parent refresh runs unconditionally, even when the view model refresh was skipped.
        super.onRefresh()
    }

    companion object
}
