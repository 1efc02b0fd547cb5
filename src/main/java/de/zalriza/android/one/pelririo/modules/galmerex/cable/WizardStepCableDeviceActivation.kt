/*
 * Shows the cable device-activation screen as a wizard step and routes its two actions to the view
 * model and step handler. render accepts only a CableRoute.DeviceActivation route. The primary
 * action reconnects internet, the secondary marks the device activated, and both complete the
 * step. onRefresh, when a restart is required, registers a timeout callback, triggers the restart
 * and reconnects. On timeout, that callback enables the default error bottom sheet through the
 * StepHandler captured by the latest render.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.cable

import androidx.compose.runtime.Composable
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.internet2.CableRoute
import stephandler.StepHandler
import app.wizard.WizardStep
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.pelririo.PelriRioViewModel

internal class WizardStepCableDeviceActivation(
    private val viewModel: PelriRioViewModel
) : WizardStep(
    route = "GalmeRexModule_route_provider_cable_device_activation",
    screenName = "ee_screen_provider_cable_device_activation",
) {

    /**
     * Reassigned on every render; reading it before the first render throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var onRestartTimeout: () -> Unit

    @Composable
    override fun render(stepHandler: StepHandler) {
        onRestartTimeout = { showReconnectSheet(stepHandler) }
        val configuration = viewModel.getInternetRoutes().collectAsStateWithLifecycle().value

        // Enable next and stop loading
        stepHandler.setNextButtonEnabled(true)
        stepHandler.setLoadingState(false)

        when (configuration) {
            is CableRoute.DeviceActivation -> CableDeviceActivationScreen(
                route = configuration,
                onPrimaryAction = { completeStep(stepHandler) },
                onSecondaryAction = { markDeviceActivated(stepHandler) }
            )

            else -> {
                error("WizardStepCableDeviceActivation received unexpected module state: $configuration.")
            }
        }
    }

    private fun markDeviceActivated(stepHandler: StepHandler) {
        viewModel.setDeviceActivated(true)
        stepHandler.setCompleted(true)
    }

    private fun invokeRestartTimeout() {
        onRestartTimeout()
    }

    private fun showReconnectSheet(stepHandler: StepHandler) {
        Logger.instance.debug("HandleRestart has reached timeout - show reconnect bottom sheet")
        stepHandler.setDefaultErrorBottomSheetEnabled(true)
    }

    private fun completeStep(stepHandler: StepHandler) {
        viewModel.reconnectInternet()
        stepHandler.setCompleted(true)
    }

    override fun onRefresh() {
        if (viewModel.isRestartRequired) {
            // Goes through invokeRestartTimeout so the callback uses whichever lambda render
            // stored most recently, not one captured now.
            viewModel.setOnRestartTimeout { invokeRestartTimeout() }
            viewModel.triggerRestart()
            viewModel.reconnectInternet()
        }
        super.onRefresh()
    }

    companion object
}
