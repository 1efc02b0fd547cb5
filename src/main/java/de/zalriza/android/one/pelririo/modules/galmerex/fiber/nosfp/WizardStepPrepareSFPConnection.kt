/*
 * A wizard step that shows the SFP preparation screen while the internet route state is a fiber
 * connection state, and moves on as soon as it is anything else. Next stays disabled until the
 * view model reports a box connection or the wait ends. Refresh reaches the view model only in the
 * fiber state.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.fiber.nosfp

import stephandler.StepHandler

import app.internet2.RouteState

import app.wizard.WizardStep

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import de.zalriza.android.one.pelririo.PelriRioViewModel
import kotlin.time.Duration.Companion.milliseconds

/**
 * Displays the no sfp module screen, to guide the user to plug a sfp into the device.
 */
class WizardStepPrepareSFPConnection(
    private val viewModel: PelriRioViewModel,
) : WizardStep(
        route = MODULE_KEY + appRoute,
        screenName = appPage,
    ) {
    companion object {
        /**
         * Prefixed to appRoute, this gives the step route
         * "GalmeRexModule_route_provider_fiber_prepare_sfp".
         */
        private const val MODULE_KEY = "GalmeRexModule_route_"
        const val appRoute = "provider_fiber_prepare_sfp"
        const val appPage = "ee_screen_provider_fiber_prepare_sfp"
    }

    @Composable
    override fun Render(
        stepHandler: StepHandler,
    ) {
        val moduleState by viewModel.internetRouteState.collectAsStateWithLifecycle()
        LaunchedEffect(moduleState) {
            if (moduleState !is RouteState.FiberConnectionState) {
                stepHandler.navigateNext(true)
            }
        }

        LaunchedEffect(Unit) {
            stepHandler.setNextEnabled(isEnabled = false)
            // The wait is 300000 ms, five minutes. Next is re-enabled only if the wait returns
            // true.
            val isConnected = viewModel.awaitBoxConnection(300000L.milliseconds)
            stepHandler.setNextEnabled(isEnabled = isConnected)
        }

        NoSfpModuleScreen(outputProduct = viewModel.getBrandColorResId())
    }

    override fun onRefresh() {
        val moduleState = viewModel.internetRouteState.value
        if (moduleState is RouteState.FiberConnectionState) {
            viewModel.refresh()
        }
        super.onRefresh()
    }
}
