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
    id = "MileVikModule_route_mesh_activation",
    key = "ee_screen_more_repeater_mesh_activation"
) {

    @Composable
    override fun Render(stepHandler: StepHandler) {
        val moduleRoute by viewModel.moduleStateFlow().collectAsStateWithLifecycle()
        val repeaterBox = viewModel.repeaterBoxInfo()
        // Needs repeater and mesh box info and at least one WiFi network, or rendering throws.
        val repeaterHint = RepeaterConnectionHint(
            macAddress = repeaterBox?.serialNumber!!,
            name = viewModel.wifiNetworks().first().name,
            box = if (viewModel.isRepeaterModelHidden()) null else viewModel.repeaterBoxInfo().modelName
        )
        val meshBox = viewModel.meshBoxInfo()
        val meshHint = MeshConnectionHint(
            macAddress = meshBox?.serialNumber!!,
            name = viewModel.wifiNetworks().first().name,
            box = viewModel.meshBoxInfo().modelName
        )
        // Copied to a local val because a delegated property cannot be smart cast in the branches
        // below.
        val currentModuleRoute = moduleRoute
        // Any other route throws, so this step must only be shown in the states handled here.
        when (currentModuleRoute) {
            is MileVikRoute.VerifyConnection.LoadingConnection.LoadingViaWifiMeshFailed, is MileVikRoute.VerifyConnection.LoadingConnection.LoadingViaLan -> {
                Logger.log("WizardStepMileVikMeshActivation received moduleState $currentModuleRoute -> triggerNextStep.")
                // Keyed on Unit, so the step advances once per entry into this state, not on every
                // recomposition.
                LaunchedEffect(Unit) {
                    stepHandler.triggerNextStep(true)
                }
            }
            is MileVikRoute.MeshActivation.ViaLan -> {
                // Navigation stays locked while the LAN activation runs. The effect starts it only
                // once.
                stepHandler.setNextEnabled(false)
                stepHandler.setBackEnabled(false)
                stepHandler.setLoading(true)
                LaunchedEffect(Unit) {
                    viewModel.activateMeshViaLan()
                }
                MeshActivationScreens.ActivateMeshScreen(
                    repeaterHint = repeaterHint,
                    meshHint = meshHint
                )
            }
            is MileVikRoute.MeshActivation.ViaWifi -> {
                // After a failed attempt, activation is retried over WiFi and shown mirrored with
                // the mesh box hint.
                if (currentModuleRoute.meshAlreadyFailed) {
                    stepHandler.setNextEnabled(false)
                    stepHandler.setBackEnabled(false)
                    stepHandler.setLoading(true)
                    LaunchedEffect(Unit) {
                        viewModel.activateMeshViaWifi()
                    }
                    MeshActivationScreens.ConnectRepeaterScreen(
                        wlanSsid = viewModel.wlanSsid(),
                        meshHint = meshHint,
                        mirror = true
                    )
                } else {
                    // The first WiFi attempt waits for the user, so navigation stays enabled and
                    // nothing is started.
                    stepHandler.setNextEnabled(true)
                    stepHandler.setBackEnabled(true)
                    stepHandler.setLoading(false)
                    MeshActivationScreens.ConnectRepeaterScreen(
                        wlanSsid = viewModel.wlanSsid(),
                        meshHint = repeaterHint,
                        mirror = false
                    )
                }
            }
            else -> error("WizardStepMileVikMeshActivation received unexpected moduleState $currentModuleRoute upon rendering.")
        }
    }

    override fun onRefresh() {
        super.onRefresh()
        val value = viewModel.moduleStateFlow().value
        // Refreshes only while waiting for the user on the first WiFi attempt.
        if (value is MileVikRoute.MeshActivation.ViaWifi && !value.meshAlreadyFailed) {
            viewModel.refresh()
        }
    }

    companion object
}
