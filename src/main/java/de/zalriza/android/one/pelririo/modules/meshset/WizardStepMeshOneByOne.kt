/*
 * Wizard step that shows the one-by-one mesh screen for the device model held in the view model;
 * it starts completed, blocks going back, and clears view-model errors on each refresh.
 */
package de.zalriza.android.one.pelririo.modules.meshset

import androidx.compose.runtime.Composable
import de.zalriza.android.one.pelririo.PelriRioViewModel
import stephandler.StepHandler
import app.wizard.WizardStep

class WizardStepMeshOneByOne(
    private val viewModel: PelriRioViewModel,
) : WizardStep(
    route = "MeshSetModule_route_one_by_one",
    screenName = "ee_screen_mesh_one_by_one",
    canGoBackward = false,
    isDefaultErrorBottomSheetEnabled = true,
    isCompleted = true,
) {
    @Composable
    override fun render(stepHandler: StepHandler) {
        ShowMeshOneByOneScreen(viewModel.fritzDeviceModel)
    }

    override fun onRefresh() {
        super.onRefresh()
        viewModel.clearErrors()
    }
}
