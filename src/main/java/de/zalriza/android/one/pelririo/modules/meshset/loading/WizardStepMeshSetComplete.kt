/*
 * Runs the last mesh setup step. It refreshes all module setup states once on entry, and the
 * wizard's loading indicator and back button follow that refresh. Once the mesh route reaches
 * SetupComplete, it shows the result screen. Two view-model flows drive it: screenState for the
 * module refresh and getMeshSetState for the route.
 */
package de.zalriza.android.one.pelririo.modules.meshset.loading

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.setup2.SetupState2
import stephandler.StepHandler
import app.wizard.WizardStep
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.pelririo.PelriRioViewModel
import mesh.route.MeshSetRoute

class WizardStepMeshSetComplete(
    private val viewModel: PelriRioViewModel,
) : WizardStep(
    route = "MeshSetModule_route_setup_complete",
    screenName = "ee_screen_mesh_set_setup_complete",
    isSkippable = false,
) {
    companion object

    @Composable
    override fun render(stepHandler: StepHandler) {
        val routeState by viewModel.getMeshSetState().collectAsStateWithLifecycle()
        val setupState by viewModel.screenState.collectAsStateWithLifecycle()

        // Both flags are set again on every recomposition, so they track setupState directly:
        // while it is LoadingSetupStates, the step shows loading and blocks going back.
        stepHandler.setLoadingState(setupState is SetupState2.LoadingSetupStates)
        stepHandler.setCanGoBackward(setupState !is SetupState2.LoadingSetupStates)


        // Keyed on Unit, so this runs once each time the step enters composition, not on every
        // state change.
        LaunchedEffect(Unit) {
            viewModel.updateAllModuleSetupStates()
            stepHandler.setNextButtonVisible(false)
        }

        LaunchedEffect(setupState) {
            Logger.debug(
                "WizardStepMeshSetComplete",
                "initialLoadingModuleState: $setupState"
            )
            // Any setupState other than these four makes the effect throw, so a new SetupState2
            // value that can reach this step needs its own branch here.
            when (setupState) {
                SetupState2.LoadingSetupStates,
                SetupState2.ReconfigureModulesDone,
                SetupState2.Error,
                -> {}

                SetupState2.AllSetupStatesUpdated -> {
                    Logger.info(
                        "WizardStepMeshSetComplete",
                        "WizardStepMeshSetComplete has updated all modules with new module states."
                    )
                }

                else -> throw IllegalStateException(
                    "WizardStepMeshSetComplete received unexpected initialLoadingModuleState state: $setupState."
                )
            }
        }

        (routeState as? MeshSetRoute.SetupComplete)?.let {
            // only cancel the Wi-Fi operations if meshing succeeded
            LaunchedEffect(it.isMeshedSuccessfully) {
                // A null isMeshedSuccessfully is treated like false, so the Wi-Fi operations keep
                // running.
                if (it.isMeshedSuccessfully == true) {
                    viewModel.cancelWifiOperations()
                }
            }
            WizardStepMeshSetCompleteScreen.showScreen(
                brandColorResId = viewModel.getBrandColorResId(),
                connectionIconRes = viewModel.getRetryCount(),
                isMeshedSuccessfully = it.isMeshedSuccessfully
            )
        }
    }

    override fun onRefresh() {
        viewModel.clearErrors()
        super.onRefresh()
    }
}
