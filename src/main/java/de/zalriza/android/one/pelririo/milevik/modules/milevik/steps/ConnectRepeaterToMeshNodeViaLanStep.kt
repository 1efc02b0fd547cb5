/*
 * Wizard step that starts connecting the repeater to the mesh node over LAN and shows a progress
 * screen while that runs. On entry it calls setVisible(false) and asks the view model to connect.
 * It then watches moduleState: it waits while the route is still ConnectRepeaterToMeshNodeViaLan,
 * proceeds once the route becomes MeshActivation.ViaLan, and fails on any other route. An error
 * dialog is composed next to the screen and gets the view model's activation error code and back
 * actions.
 */
package de.zalriza.android.one.pelririo.milevik.modules.milevik.steps

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import de.zalriza.android.one.pelririo.milevik.MileVikSetupViewModel
import app.milevik.MileVikRoute
import stephandler.StepHandler
import app.wizard.WizardStep

class ConnectRepeaterToMeshNodeViaLanStep(
    private val viewModel: MileVikSetupViewModel,
) : WizardStep(
    "MileVikModule_route_connect_repeater_to_mesh_node_via_lan",
    "ee_screen_more_repeater_connect_repeater_to_mesh_node_via_lan"
) {
    @Composable
    override fun Render(stepHandler: StepHandler) {
        val moduleState by viewModel.moduleState.collectAsStateWithLifecycle()

        stepHandler.setVisible(isVisible = false)

        // Keyed on Unit, so the connect request and the loading flag run once when the step enters
        // composition, not on every recomposition. The connect call is issued before loading is
        // set.
        LaunchedEffect(Unit) {
            viewModel.connectToMeshNodeViaLan()
            stepHandler.setLoading(isLoading = true)
        }

        // Any route other than these two throws IllegalStateException during composition.
        when (val state = moduleState) {
            is MileVikRoute.ConnectRepeaterToMeshNodeViaLan -> {
                // Nothing to do in this state
            }

            is MileVikRoute.MeshActivation.ViaLan -> {
                // The effect sits inside this branch, so proceed runs once, when the route first
                // switches to ViaLan, and not again on later recompositions.
                LaunchedEffect(Unit) {
                    stepHandler.proceed(hasErrorImpact = true)
                }
            }

            else -> error("WizardStepMileVikConnectToMeshNodeViaLan received unexpected moduleState $state upon rendering.")
        }

        ConnectToMeshNodeViaLanScreen(
            mileVikNumber = viewModel.devicesCount(),
            meshNodeName = viewModel.boxInfo?.modelName.orEmpty(),
            enableMeshing = viewModel.knownInitialSetupRepeater == null,
            leftDeviceImage = viewModel.largeIconRes,
            rightDeviceImage = viewModel.deviceIconRes(),
        )

        RepeaterActivationErrorBackDialog(
            errorCode = viewModel.activationErrorCode,
            boxName = viewModel.boxInfo?.modelName.orEmpty(),
            repeaterName = viewModel.getRepeaterName(),
            onBack = viewModel.backAction,
            onBackToEntry = viewModel.backToEntryAction,
        )
    }

    companion object
}
