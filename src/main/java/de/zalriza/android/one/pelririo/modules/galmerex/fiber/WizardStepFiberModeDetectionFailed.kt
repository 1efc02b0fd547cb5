package de.zalriza.android.one.pelririo.modules.galmerex.fiber

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.internet2.RouteState
import app.wizard.WizardStep
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.pelririo.PelriRioViewModel
import stephandler.StepHandler

/**
 * WizardStep to display an error screen when fiber-mode-detection failed
 */
internal class WizardStepFiberModeDetectionFailed(private val viewModel: PelriRioViewModel) : WizardStep(
    route = "GalmeRexModule_route_provider_fiber_mode_det_failed",
    "ee_screen_fiber_mode_detection_failed",
) {

    /**
     * Both wizard buttons are hidden, so the step moves on only when the route state changes. A
     * tap on the retry button does not advance it.
     */
    @Composable
    override fun Render(stepHandler: StepHandler) {
        val mutableWifiConnectionState = viewModel.internetRouteState.collectAsStateWithLifecycle()

        stepHandler.setNextButtonVisible(isVisible = false)
        stepHandler.setPrevButtonVisible(isVisible = false)

        // Keyed on the state value, so every change to another non-failed state launches the
        // effect again.
        if (mutableWifiConnectionState.value !is RouteState.FiberModeDetectionFailedState) {
            // move on once the route state has left the failed detection
            LaunchedEffect(mutableWifiConnectionState.value) {
                stepHandler.goToNextStep(true)
            }
        }

        // The restart timeout callback is registered only when the retry button is tapped. Until
        // then no timeout handling comes from this screen.
        FiberModeDetectionFailedScreen(onPrimaryAction = {
            viewModel.setOnRestartTimeout {
                Logger.log(
                    tag = "WizardStepFiberModeDetectionFailed",
                    message = "HandleRestart has reached timeout - show reconnect bottom sheet",
                )
                // On timeout the step stays in place and the default error bottom sheet is shown
                // over it.
                stepHandler.setDefaultErrorBottomSheetEnabled(true)
            }
        })
    }

    companion object
}
