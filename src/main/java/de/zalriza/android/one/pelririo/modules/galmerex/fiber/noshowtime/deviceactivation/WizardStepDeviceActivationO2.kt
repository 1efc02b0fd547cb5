/*
 * Runs the o2 fiber device activation step of the wizard. It observes the view model's internet
 * route state, marks the step completed once that state leaves the O2 device activation state, and
 * renders the activation screen. From that screen the user can reset the PLOAM password or submit
 * a new one.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.fiber.noshowtime.deviceactivation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.pelririo.PelriRioViewModel
import app.internet2.RouteState
import stephandler.StepHandler
import app.wizard.WizardStep

class WizardStepDeviceActivationO2(private val viewModel: PelriRioViewModel) : WizardStep(
    route = "GalmeRexModule_route_provider_o2_fiber_device_activation",
    screenName = "ee_screen_o2_fiber_device_activation",
) {
    @Composable
    override fun Render(stepHandler: StepHandler) {
        val moduleState by viewModel.internetRouteState.collectAsStateWithLifecycle()
        // The effect restarts for each new route state. Any state that is not
        // O2DeviceActivationState completes the step, for example a different route reported after
        // activation succeeds. Staying in the activation state does nothing.
        LaunchedEffect(moduleState) {
            when (moduleState) {
                // No o2 device activation state with new route -> done
                !is RouteState.ProviderModemState.O2ModemState.O2DeviceActivationState -> stepHandler.setCompleted(
                    true
                )

                else -> {} // still in o2 device activation - stay
            }
        }

        // The screen receives the whole current route state. onCallback resets the password, and
        // onTextInput passes the typed text to savePloamPassword.
        DeviceActivationScreenContent(
            route = moduleState,
            onCallback = { viewModel.resetPloamPassword() },
            onTextInput = { message ->
                viewModel.savePloamPassword(message) {
                    // The lambda given to savePloamPassword is the callback it invokes. The log
                    // text calls this a restart timeout.
                    Logger.log("WizardStepDeviceActivationO2", "HandleRestart has reached timeout - show reconnect bottom sheet")
                    // Turns on the wizard's default error bottom sheet so the user is offered the
                    // reconnect sheet.
                    stepHandler.setDefaultErrorBottomSheetEnabled(enabled = true)
                }
            },
        )
    }

    companion object
}
