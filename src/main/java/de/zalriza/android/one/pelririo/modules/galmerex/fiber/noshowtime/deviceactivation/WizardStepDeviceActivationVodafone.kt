package de.zalriza.android.one.pelririo.modules.galmerex.fiber.noshowtime.deviceactivation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.pelririo.PelriRioViewModel
import stephandler.StepHandler
import app.internet2.RouteState
import app.wizard.WizardStep

/*
 * VODAFONE FIBER CONNECT – Device Activation (no-showtime flow)
 *
 * Purpose:
 * - Lets the user submit an input and completes the step once the activation state is left
 *
 */
class WizardStepDeviceActivationVodafone(
    private val viewModel: PelriRioViewModel
) : WizardStep(
    route = "GalmeRexModule_route_provider_vodafone_fiber_device_activation",
    screenName = "ee_screen_vodafone_fiber_device_activation",
) {

    /**
     * Reads the route state, reports completion to the step handler, and gives the content
     * composable one callback for the button and one for the entered text.
     */
    @Composable
    override fun Render(stepHandler: StepHandler) {
        // The state is collected only while the lifecycle is at least STARTED, and each new value
        // recomposes this function.
        val moduleState by viewModel.internetRouteState.collectAsStateWithLifecycle()

        // Keyed on moduleState, so the effect restarts and runs the check again each time the
        // state value changes.
        LaunchedEffect(moduleState) {
            // Any state that is not VodafoneDeviceActivationState marks the step as completed.
            if (moduleState !is RouteState.ProviderModemState.VodafoneModemState.VodafoneDeviceActivationState) {
                stepHandler.setStepCompleted(true)
            }
        }

        val vodafoneModuleState = moduleState
        val onPrimaryButtonAction = {
            viewModel.continueSetup()
        }
        // The trailing lambda given to savePloamPassword logs a timeout message and then opens the
        // reconnect bottom sheet; when it runs is up to savePloamPassword.
        val onPrimaryInputAction = { input: String ->
            viewModel.savePloamPassword(input) {
                Logger.instance.info(
                    "WizardStepDeviceActivationVodafone",
                    "HandleRestart has reached timeout - show reconnect bottom sheet"
                )
                stepHandler.showReconnectBottomSheet(true)
            }
        }

        // The content receives the unfiltered state, so it may also be drawn with a state other
        // than the activation one.
        WizardStepDeviceActivationVodafoneContent(
            vodafoneModuleState = vodafoneModuleState,
            onPrimaryButtonAction = onPrimaryButtonAction,
            onPrimaryInputAction = onPrimaryInputAction,
        )
    }

    companion object
}
