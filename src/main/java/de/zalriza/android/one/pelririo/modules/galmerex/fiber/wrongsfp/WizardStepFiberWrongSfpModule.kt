package de.zalriza.android.one.pelririo.modules.galmerex.fiber.wrongsfp

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.internet2.RouteState.FiberSfpChangeState
import de.zalriza.android.one.pelririo.PelriRioViewModel
import stephandler.StepHandler
import wizard.WizardStep

class WizardStepFiberWrongSfpModule(
    private val viewModel: PelriRioViewModel,
) : WizardStep(
    route = "GalmeRexModule_route_provider_fiber_wrong_sfp_module",
    analyticsScreenName = "ee_screen_provider_fiber_wrong_sfp_module",
    isBlockingBackNavigation = false,
) {
    @Composable
    override fun render(stepHandler: StepHandler) {
        val moduleState by viewModel.mutableWifiConnectionState.collectAsStateWithLifecycle()
        // Reruns whenever the state changes; any state other than FiberSfpChangeState, including
        // the first one seen, completes the step.
        LaunchedEffect(moduleState) {
            if (moduleState !is FiberSfpChangeState) {
                stepHandler.setCompleted(isCompleted = true)
            }
        }
        LaunchedEffect(Unit) {
            // Wait up to five minutes (in milliseconds) for the connection
            val connected = viewModel.awaitConnection(
                waitForTelbeViaConnection = 300000L,
            )
            // The Next button stays hidden if awaitConnection reports no connection within the
            // wait.
            stepHandler.setNextButtonVisible(connected)
        }
        WrongSfpModuleScreen(viewModel.brandColorResId)
    }

    companion object

    override fun onRefresh() {
        // Only the SFP-change state is reset; any other state carries over into the refresh.
        if (viewModel.mutableWifiConnectionState.value is FiberSfpChangeState) {
            viewModel.resetConnectionState()
        }
        super.onRefresh()
    }
}
