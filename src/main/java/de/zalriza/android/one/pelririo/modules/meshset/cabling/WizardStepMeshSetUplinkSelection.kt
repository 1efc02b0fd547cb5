/*
 * Wizard step where the user picks the uplink type the mesh device is cabled to. render reads the
 * mesh-set state, builds the router types for the locale and shows the selection screen; each
 * pick, including the screen's initial preselection, lands in selectedUplinkType. onRefresh saves
 * that value to the view model and sends it to analytics, so render must run first.
 */
package de.zalriza.android.one.pelririo.modules.meshset.cabling

import analytics.PelriRioAnalytics
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.pelririo.PelriRioViewModel
import app.mesh.config.getRouterTypesForLocale
import mesh.route.HintRoute as CablingState
import stephandler.StepHandler
import app.router.info.RouterType
import app.wizard.WizardStep
import java.util.Locale

class WizardStepMeshSetUplinkSelection(
    private val viewModel: PelriRioViewModel,
) : WizardStep(
    route = "MeshSetModule_route_uplink_selection_required",
    screenName = "ee_screen_mesh_set_uplink_type_selection",
) {

    /**
     * Set during render and by each selection callback; onRefresh reads it, and a read before any
     * assignment throws.
     */
    private lateinit var selectedUplinkType: RouterType

    @Composable
    override fun render(stepHandler: StepHandler) {
        val cablingState = viewModel.getMeshSetState().collectAsStateWithLifecycle().value
        val allMeshOptions: List<RouterType> = getRouterTypesForLocale()

        val filteredMeshOptions = allMeshOptions.filter {
            // ONT is kept only when mesh set is supported; all other types always stay.
            viewModel.isMeshSetSupported() || it != RouterType.ONT
        }

        // The state must be an UplinkSelectionRequiredRoute here; any other state makes this cast
        // throw.
        val uplinkTypeSelectionRequiredRoute =
            cablingState as CablingState.UplinkSelectionRequiredRoute

        var selectedOption by remember {
            // The preselected type from the state wins, else the first filtered option; first()
            // throws if that list is empty.
            mutableStateOf(uplinkTypeSelectionRequiredRoute.preSelectedUplinkType ?: filteredMeshOptions.first())
        }

        selectedUplinkType = selectedOption

        // Marked complete on every composition, since a selection always exists by this point.
        stepHandler.setStepCompleted(true)

        when (cablingState) {
            is CablingState.UplinkSelectionRequiredRoute.AllOptionsSelectable -> {
                ShowWizardStepMeshSetUplinkSelectionScreen(
                    brandColorResId = viewModel.getBrandColorResId(),
                    selected = selectedOption,
                    options = filteredMeshOptions,
                    onOptionSelected = remember(this) {
                        {
                            selectedOption = it
                            selectedUplinkType = it
                        }
                    },
                )
            }

            is CablingState.UplinkSelectionRequiredRoute.OntAndRouterSelectable -> {
                ShowWizardStepMeshSetUplinkSelectionScreen(
                    brandColorResId = viewModel.getBrandColorResId(),
                    selected = selectedOption,
                    options = filteredMeshOptions.filter { it != RouterType.FRITZ_BOX },
                    onOptionSelected = remember(this) {
                        {
                            selectedOption = it
                            selectedUplinkType = it
                        }
                    },
                )
            }

            else -> {}
        }
    }

    override fun onRefresh() {
        Logger.info("WizardStepMeshSetUplinkSelection", "Saving $selectedUplinkType as UplinkTypeSelectionRequired to ViewModel.")
        viewModel.setMeshInformation(selectedUplinkType)
        // Locale.ROOT keeps the lowercased name independent of the device language.
        PelriRioAnalytics.trackMeshUplinkType(selectedUplinkType.name.lowercase(Locale.ROOT))
        super.onRefresh()
    }
}
