/*
 * Keeps the wizard on the connect-cable screen while the route state is a fiber connection or SFP
 * change state. It completes the step for any other state and keeps the next button visible.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.fiber.reconnect

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import de.zalriza.android.one.pelririo.PelriRioViewModel
import app.internet2.RouteState
import stephandler.StepHandler
import app.wizard.WizardStep

class WizardStepFiberConnectCable(
    private val viewModel: PelriRioViewModel
) : WizardStep(
    route = "GalmeRexModule_route_provider_fiber_connect_cable",
    screenName = "ee_screen_provider_fiber_connect_cable",
    isDefaultErrorBottomSheetEnabled = false,
) {
    @Composable
    override fun Render(stepHandler: StepHandler) {
        val moduleState by viewModel.internetRouteState.collectAsStateWithLifecycle()
        // The effect re-runs on each new state. The two fiber states leave the step open, and
        // every other state completes it.
        LaunchedEffect(moduleState) {
            when (moduleState) {
                is RouteState.FiberConnectionState,
                is RouteState.FiberSfpChangeState -> {
                }
                else -> {
                    stepHandler.setCompleted(true)
                }
            }
        }

        ConnectCableScreen(viewModel.getBrandColorResId())
        // This call runs on every recomposition, not once.
        stepHandler.setNextButtonVisible(true)
    }

    /**
     * The view model refreshes before the base step's refresh handling runs.
     */
    override fun onRefresh() {
        viewModel.refresh()
        super.onRefresh()
    }
}
