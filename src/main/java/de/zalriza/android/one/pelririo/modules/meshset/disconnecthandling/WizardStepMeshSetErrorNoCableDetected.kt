/*
 * Wizard step that shows the no-cable error screen with the view model's getBrandColorResId
 * resource as device image; Next is hidden and Previous is shown, so the user can only go back
 * from here.
 */
package de.zalriza.android.one.pelririo.modules.meshset.disconnecthandling

import androidx.compose.runtime.Composable
import stephandler.StepHandler
import app.wizard.WizardStep
import de.zalriza.android.one.pelririo.PelriRioViewModel

class WizardStepMeshSetErrorNoCableDetected(private val viewModel: PelriRioViewModel) :
    WizardStep(
        route = "MeshSetModule_route_cabling_has_failed",
        screenName = "ee_screen_mesh_set_lan_connection_failed",
    ) {
    @Composable
    override fun Render(stepHandler: StepHandler) {
        stepHandler.setNextButtonVisible(isVisible = false)
        stepHandler.setPrevButtonVisible(isVisible = true)
        NoCableDetectedErrorScreen(viewModel.getBrandColorResId())
    }

    /**
     * Errors are cleared in the view model before the base class's leave handling runs.
     */
    override fun onLeave() {
        viewModel.clearErrors()
        super.onLeave()
    }

    companion object
}
