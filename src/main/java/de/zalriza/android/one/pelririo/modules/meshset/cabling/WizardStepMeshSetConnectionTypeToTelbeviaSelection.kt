package de.zalriza.android.one.pelririo.modules.meshset.cabling

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import connection.MeshRepeaterToTelbeviaConnectionType
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.pelririo.PelriRioViewModel
import de.zalriza.android.one.pelririo.modules.meshset.modulestates.CablingState
import stephandler.StepHandler
import app.wizard.WizardStep

class WizardStepMeshSetConnectionTypeToTelbeviaSelection(
    private val viewModel: PelriRioViewModel,
) : WizardStep(
    "MeshSetModule_route_connection_type_to_telbevia_selection_required",
    "ee_screen_mesh_set_connection_type_selection",
) {

    /**
     * Assigned only in Render. onLeave reads it, so Render must have run in the selection state
     * first, or the read throws.
     */
    private lateinit var selectedConnectionToTelbevia: MeshRepeaterToTelbeviaConnectionType

    companion object

    override fun onLeave() {
        Logger.log(
            "WizardStepMeshSetConnectionTypeToTelbeviaSelection",
            "Saving $selectedConnectionToTelbevia as MeshRepeaterToTelbeviaConnectionType to ViewModel.",
        )
        // Saved before super.onLeave so the choice is in the ViewModel before the base step's
        // leave handling runs.
        viewModel.setMeshRepeaterToTelbeviaConnectionType(selectedConnectionToTelbevia)
        super.onLeave()
    }

    @Composable
    override fun Render(stepHandler: StepHandler) {
        val moduleState by viewModel.moduleState.collectAsStateWithLifecycle()
        // Any other state renders nothing. The delegated property cannot be smart-cast, hence the
        // explicit cast below.
        if (moduleState is CablingState.ConnectionTypeToTelbeViaSelectionRequired) {
            val state = moduleState as CablingState.ConnectionTypeToTelbeViaSelectionRequired
            var selectedConnection by remember {
                mutableStateOf(state.connectionType ?: MeshRepeaterToTelbeviaConnectionType.WIFI)
            }
            // Mirrored on every recomposition, so onLeave saves the shown default (stored type,
            // else WIFI) even if the user never changes it.
            selectedConnectionToTelbevia = selectedConnection
            // A selection always exists, so the step is always completable.
            stepHandler.setCompleted(true)
            val productName = viewModel.setupInfo.routerInfo?.deviceInfo?.productName ?: "FRITZ!Box 7590 AX"
            val telbeviaModel = viewModel.fritzDeviceModel
            val labels = viewModel.setupInfo.summaryState?.labels
            // Only two or more labels count; null or a single label gives false.
            val hasMultipleLabels = labels != null && labels.size > 1
            WizardStepMeshSetConnectionTypeToTelbeviaSelectionScreen(
                selectedConnection,
                MoreInformationConfig(productName, telbeviaModel, hasMultipleLabels),
            ) {
                selectedConnection = it
                selectedConnectionToTelbevia = it
            }
        }
    }
}
