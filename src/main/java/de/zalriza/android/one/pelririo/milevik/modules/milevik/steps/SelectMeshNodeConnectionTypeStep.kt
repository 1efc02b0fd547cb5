/*
 * Runs the wizard step in which the user picks how the selected mesh node connects. The choice
 * starts from the view model's preselected type, or WIFI if there is none. That starting value is
 * handed to the view model once, and each later pick updates both the local state and the view
 * model. A refresh runs the base step refresh and then the view model's.
 */
package de.zalriza.android.one.pelririo.milevik.modules.milevik.steps

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import app.mesh.config.ConnectionType2 as ConnectionType
import de.zalriza.android.one.pelririo.milevik.MileVikSetupViewModel
import stephandler.StepHandler
import app.wizard.WizardStep

class SelectMeshNodeConnectionTypeStep(
    private val viewModel: MileVikSetupViewModel,
) : WizardStep(
    "MileVikModule_route_select_connection_type_to_mesh_node",
    "ee_screen_more_repeater_select_connection_type_to_mesh_node"
) {

    @Composable
    override fun Render(stepHandler: StepHandler) {
        // Setzte den weitergehen Button aktiv
        stepHandler.setAcceptButtonEnabled(true)

        // remember keeps the pick across recompositions, so the WIFI fallback and the preselection
        // lookup only apply the first time this step enters composition.
        var selectedAccessType by remember {
            mutableStateOf(value = viewModel.getPreselectedConnectionType() ?: ConnectionType.WIFI)
        }

        // Übergib die anfängliche Auswahl einmalig an das ViewModel
        LaunchedEffect(key1 = Unit) {
            // Because the key is Unit, this runs once per entry into composition, so the view
            // model holds the default even if the user never changes it.
            viewModel.setSelectedConnectionType(connectionType = selectedAccessType)
        }

        // The mesh node must be selected before this step renders, since the !! below throws
        // otherwise.
        RepeaterSelectMeshNodeConnectionType(
            isEnabled = true,
            repeaterName = viewModel.getSelectedMeshNode()!!.modelName,
            isPending = false,
            isExistingMeshNode = viewModel.getSelectedMeshNode()!!.isMeshEnabled,
            repeaterId = viewModel.devicesCount(),
            nodeId = viewModel.getMeshNodeCount(),
            numberOfChildNodes = viewModel.devicesCount(),
            currentConnectionType = selectedAccessType,
            onNextPage = {
                selectedAccessType = it
                viewModel.setSelectedConnectionType(connectionType = it)
            }
        )
    }

    override fun onRefresh() {
        super.onRefresh()
        // The base refresh runs before the view model refreshes.
        viewModel.refresh()
    }
}
