/*
 * Wizard step that watches PelriRioViewModel.internetRouteState with lifecycle-aware collection.
 * It marks itself completed once the state is neither of the two device-activation states, and
 * renders the activation screen for any ProviderModemState value. The route and screenName strings
 * are passed to WizardStep.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.fiber.noshowtime.deviceactivation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import de.zalriza.android.one.pelririo.PelriRioViewModel
import app.internet2.RouteState.ProviderModemState
import stephandler.StepHandler
import app.wizard.WizardStep

class WizardStepDeviceActivationMnetEwe(
    private val viewModel: PelriRioViewModel,
) : WizardStep(
    route = "GalmeRexModule_route_provider_mnet_ewe_fiber_device_activation",
    screenName = "ee_screen_mnet_ewe_fiber_device_activation"
) {

    @Composable
    override fun Render(stepHandler: StepHandler) {
        val moduleState = viewModel.internetRouteState.collectAsStateWithLifecycle()
        // Keyed on the state value, so the effect restarts on every change. For example, a change
        // from MnetEweDeviceActivationState to any other value makes isActivated true and calls
        // markAsCompleted(true). A null value also counts as activated, because !is is true for
        // null.
        LaunchedEffect(moduleState.value) {
            val currentModuleState = moduleState.value
            val isActivated = currentModuleState !is ProviderModemState.MnetEweFiberModemState.MnetEweFiberDeviceActivationState
                    && currentModuleState !is ProviderModemState.MnetEweModemState.MnetEweDeviceActivationState
            if (isActivated) stepHandler.markAsCompleted(true)
        }

        val currentModuleState = moduleState.value
        // The safe cast gives null for any value that is not a ProviderModemState, and in that
        // case nothing is rendered.
        val state = currentModuleState as? ProviderModemState

        if (state == null) return
        else DeviceActivationMnetEwe(state)
    }

}
