package de.zalriza.android.one.pelririo.modules.galmerex.fiber.noshowtime.deviceactivation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import de.zalriza.android.one.pelririo.PelriRioViewModel
import app.internet2.InternetRoute
import stephandler.StepHandler
import app.wizard.WizardStep

class WizardStepDeviceActivationTelekom(private val viewModel: PelriRioViewModel) : WizardStep(
    "GalmeRexModule_route_provider_telekom_fiber_device_activation",
    "ee_screen_provider_telekom_fiber_device_activation"
) {

    @Composable
    override fun render(stepHandler: StepHandler) {
        val moduleState by viewModel.moduleStateFlow.collectAsStateWithLifecycle()
        // Reruns whenever moduleState changes. Once the route is no longer Telekom device
        // activation, the step is marked complete.
        LaunchedEffect(moduleState) {
            if (moduleState !is InternetRoute.Fiber.DeviceActivation.Telekom) {
                stepHandler.setStepCompleted(true)
            }
        }
        TelekomDeviceActivationScreen()
    }
}
