/*
 * A wizard step that shows the activate-fiber screen and marks itself completed when the user taps
 * the activate button. onRefresh forwards to the view model's refresh.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.fiber

import androidx.compose.runtime.Composable
import de.zalriza.android.one.pelririo.PelriRioViewModel
import stephandler.StepHandler
import app.wizard.WizardStep

/**
 * Wizard Module to enable fiber
 * @param viewModel reset when the step is left
 */
class FiberActivateModule(private val viewModel: PelriRioViewModel) : WizardStep(
    route = "GalmeRexModule_route_provider_activate_fiber_module",
    screenName = "ee_screen_provider_fiber_activate_fiber_module"
) {
    @Composable
    override fun Render(stepHandler: StepHandler) {
        showActivateFiberModuleScreen(
            onActivateClicked = { markStepComplete(stepHandler) }
        )
    }

    /**
     * Each tap sets the step completed again, and StepHandler decides what follows.
     */
    private fun markStepComplete(stepHandler: StepHandler) {
        stepHandler.setCompleted(true)
    }

    override fun onRefresh() {
        viewModel.refresh()
    }
}
