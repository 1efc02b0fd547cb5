/*
 * Renders the mesh-activation wizard step by switching on the view model's current module route.
 * It collects that route, builds one connection hint for the repeater and one for the mesh box,
 * and then picks a branch. Depending on the route, it advances the wizard, starts mesh activation
 * over LAN or Wi-Fi while navigation is locked, or shows the connect screen with navigation
 * enabled. Any other route throws. onRefresh asks the view model to refresh only while the Wi-Fi
 * route has not yet failed.
 */
package de.zalriza.android.one.pelririo.milevik.modules.milevik.steps

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.pelririo.milevik.MileVikSetupViewModel
import de.zalriza.android.one.pelririo.views.MeshConnectionHint
import de.zalriza.android.one.pelririo.views.RepeaterConnectionHint
import stephandler.StepHandler
import app.milevik.MileVikRoute
import app.wizard.WizardStep

/**
 * Wizard step that activates mesh for the newly added repeater.
 */
class WizardStepMileVikMeshActivation(
    private val viewModel: MileVikSetupViewModel
) : WizardStep(
    "MileVikModule_route_mesh_activation",
    "ee_screen_more_repeater_mesh_activation"
) {

    @Composable
    override fun Render(stepHandler: StepHandler) {
        // Collecting the flow with lifecycle awareness makes Render recompose each time the route
        // changes.
        val moduleRoute by viewModel.moduleStateFlow().collectAsStateWithLifecycle()
        val repeaterBox = viewModel.repeaterBoxInfo()
        // Needs the mesh box info, or rendering throws; the repeater's is known once it is found.
        val repeaterHint = RepeaterConnectionHint(
            macAddress = repeaterBox?.serialNumber.orEmpty(),
            name = viewModel.wlanSsid(),
            box = if (viewModel.isRepeaterModelHidden()) null else viewModel.repeaterBoxInfo()?.modelName
        )
        val meshBox = viewModel.meshBoxInfo()
        val meshHint = MeshConnectionHint(
            macAddress = meshBox?.serialNumber!!,
            name = viewModel.wlanSsid(),
            box = viewModel.meshBoxInfo()?.modelName
        )
        // A delegated property cannot be smart cast, so the route is copied into a local val; this
        // lets the ViaWifi branch read meshAlreadyFailed.
        val currentModuleRoute = moduleRoute
        when (currentModuleRoute) {
            is MileVikRoute.VerifyConnection.LoadingConnection.LoadingViaWifiMeshFailed, is MileVikRoute.VerifyConnection.LoadingConnection.LoadingViaLan -> {
                Logger.log("WizardStepMileVikMeshActivation received moduleState $currentModuleRoute -> triggerNextStep.")
                // Keyed on Unit, the effect runs once while this branch stays composed, so
                // recompositions do not trigger the next step again.
                LaunchedEffect(Unit) {
                    stepHandler.triggerNextStep(true)
                }
            }
            is MileVikRoute.MeshActivation.ViaLan -> {
                // Navigation is locked and loading is shown while LAN activation runs; these calls
                // repeat on every recomposition of this branch.
                stepHandler.setNextEnabled(false)
                stepHandler.setBackEnabled(false)
                stepHandler.setLoading(true)
                LaunchedEffect(Unit) {
                    viewModel.activateMeshViaLan()
                }
                ActivateMeshScreen(
                    connectionHint = meshHint,
                    repeaterHint = repeaterHint
                )
            }
            is MileVikRoute.MeshActivation.ViaWifi -> {
                // After a failed mesh attempt, activation is retried over Wi-Fi and the screen
                // shows the mesh box hint instead of the repeater hint.
                if (currentModuleRoute.meshAlreadyFailed) {
                    stepHandler.setNextEnabled(false)
                    stepHandler.setBackEnabled(false)
                    stepHandler.setLoading(true)
                    LaunchedEffect(Unit) {
                        viewModel.activateMeshViaWifi()
                    }
                    ConnectRepeaterScreen(
                        repeaterCount = viewModel.devicesCount(),
                        repeaterHint = meshHint,
                        wasCompletedInTheVeryFirstStep = false
                    )
                } else {
                    // Before any failure, the user can move forward or back, and the repeater hint
                    // is shown.
                    stepHandler.setNextEnabled(true)
                    stepHandler.setBackEnabled(true)
                    stepHandler.setLoading(false)
                    ConnectRepeaterScreen(
                        repeaterCount = viewModel.devicesCount(),
                        repeaterHint = repeaterHint,
                        wasCompletedInTheVeryFirstStep = false
                    )
                }
            }
            else -> error("WizardStepMileVikMeshActivation received unexpected moduleState $currentModuleRoute upon rendering.")
        }
    }

    override fun onRefresh() {
        super.onRefresh()
        // Reads the flow's current value directly rather than the collected state, because this
        // method is not composable.
        val value = viewModel.moduleStateFlow().value
        // For example, a ViaWifi route with meshAlreadyFailed set to true skips the refresh, since
        // activation is already running in that state.
        if (value is MileVikRoute.MeshActivation.ViaWifi && !value.meshAlreadyFailed) {
            viewModel.refresh()
        }
    }

    companion object
}
