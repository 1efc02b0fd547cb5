/*
 * Shows a loading screen while the internet route state reports a fiber connection that isn't
 * ready, with back, next and skip disabled. On first composition it registers a restart-timeout
 * callback that enables the default error bottom sheet. Once the route state is neither not-ready
 * nor the initial fiber state, it asks the step handler to go on.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.fiber

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.res.stringResource
import app.internet2.RouteState
import app.wizard.WizardStep
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.pelririo.PelriRioViewModel
import de.zalriza.android.one.pelririo.R
import de.zalriza.android.one.pelririo.views.DurationLevel
import de.zalriza.android.one.pelririo.views.LoadingScreen
import de.zalriza.android.one.pelririo.views.Status
import stephandler.StepHandler

/**
 * WizardStep showing a loading screen while the fiber connection is not ready
 */
internal class WizardStepFiberNotReady(private val viewModel: PelriRioViewModel) : WizardStep(
    route = "GalmeRexModule_route_provider_fiber_not_ready",
    "ee_screen_provider_fiber_not_ready",
    isPrevButtonVisible = false,
    isNextButtonVisible = false,
    isSkippable = false,
) {

    @Composable
    override fun Render(stepHandler: StepHandler) {
        val mutableWifiConnectionState = viewModel.internetRouteState.collectAsState()

        // Keyed on Unit, so the callback is set once when the step enters composition, not on each
        // recomposition.
        LaunchedEffect(Unit) {
            viewModel.setOnRestartTimeout {
                Logger.log(
                    tag = "WizardStepFiberNotReady",
                    message = "HandleRestart has reached timeout - show reconnect bottom sheet",
                )
                stepHandler.setDefaultErrorBottomSheetEnabled(true)
            }
        }

        // The Unit-keyed effect inside starts once whenever this branch enters composition, so a
        // state that flips back to not-ready and out again triggers another advance.
        if (mutableWifiConnectionState.value !is RouteState.FiberNotReadyState &&
            mutableWifiConnectionState.value !is RouteState.InitialFiberState
        ) {
            // the route state is neither "not ready" nor the initial fiber state: on to its screen
            LaunchedEffect(Unit) {
                stepHandler.goToNextStep(false)
            }
        }

        LoadingScreen(
            title = stringResource(id = R.string.fiber_try_not_ready_waiting),
            expectedLoadingLength = DurationLevel.SHORT,
            uiState = Status.Loading,
        )
    }

    companion object
}
