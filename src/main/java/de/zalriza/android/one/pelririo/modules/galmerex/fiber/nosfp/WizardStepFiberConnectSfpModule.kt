/*
 * Wizard step that shows the SFP connect page for the fiber line type stored in PelriRioViewModel.
 * It turns each type into a picture, a body text and a hasVideo flag for ConnectSfpModuleScreen.
 * Render follows the view model's route state and blocks the next button whenever no fiber
 * connection is reported. It also blocks refresh on every composition. onRefresh asks the view
 * model to refresh only while the route state is already a fiber connection.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.fiber.nosfp

import stephandler.StepHandler

import app.internet2.RouteState

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import app.tariff.FiberLineType
import app.wizard.WizardStep
import de.zalriza.android.one.pelririo.PelriRioViewModel
import de.zalriza.android.one.pelririo.R

class WizardStepFiberConnectSfpModule(private val viewModel: PelriRioViewModel) : WizardStep(
    "GalmeRexModule_route_provider_fiber_connect_sfp_module",
    "ee_screen_provider_fiber_connect_sfp_module",
    isCompleted = true,
) {

    override fun onRefresh() {
        // Reads the current value once instead of collecting it, so the decision matches the state
        // at the moment of the refresh call.
        val state = viewModel.internetRouteState.value
        if (state is RouteState.FiberConnectionState) {
            viewModel.refresh()
        }
        // Runs in both branches, after any view model refresh has been requested.
        super.onRefresh()
    }

    @Composable
    override fun Render(stepHandler: StepHandler) {
        // The line type only selects the drawable and texts, the page is always the same
        val connectionType = viewModel.fiberLineType

        // Collects the route state only while the lifecycle is at least STARTED; each new value
        // recomposes Render and restarts the keyed effect below.
        val moduleState by viewModel.internetRouteState.collectAsStateWithLifecycle()
        LaunchedEffect(moduleState) {
            // Without a fiber connection the next button stays blocked
            if (moduleState !is RouteState.FiberConnectionState) {
                // The effect only ever passes true; nothing in this step releases the block.
                stepHandler.blockNextButton(true)
            }
        }
        // For example, AON gives the ac_only picture, the video_aon text and hasVideo true. GPON
        // gives the sfp_001 picture with the video text. Any other value gives sfp_001 with the
        // instructions text and hasVideo false, so the extra line appears.
        when (connectionType) {
            FiberLineType.AON -> {
                ConnectSfpModuleScreen(
                    R.drawable.hw_qsg_telbevia_sfp_ac_only_001,
                    R.string.initial_box_setup_provider_module_connect_video_aon,
                    true
                )
            }

            FiberLineType.GPON -> {
                ConnectSfpModuleScreen(
                    R.drawable.hw_qsg_telbevia_sfp_001,
                    R.string.initial_box_setup_provider_module_connect_video,
                    true
                )
            }

            else -> {
                ConnectSfpModuleScreen(
                    R.drawable.hw_qsg_telbevia_sfp_001,
                    R.string.initial_box_setup_provider_module_connect_instructions,
                    false
                )
            }
        }
        // Called on each composition of Render, after the page content has been emitted.
        stepHandler.blockRefresh(true)
    }
}
