/*
 * Shows the establish-connection screen and, on refresh, has the view model restart and recheck
 * the connection, opening the error bottom sheet if the restart times out.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.cable

import androidx.compose.runtime.Composable
import stephandler.StepHandler
import app.wizard.WizardStep
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.pelririo.PelriRioViewModel

class WizardStepCableEstablishInternetConnection(
    private val viewModel: PelriRioViewModel,
) : WizardStep(
    "GalmeRexModule_route_provider_cable_establish_internet_connection",
    "ee_screen_provider_cable_establish_internet_connection",
    canGoBackward = false,
    isCompleted = true,
) {
    private lateinit var onRestartTimeout: () -> Unit

    @Composable
    override fun Render(stepHandler: StepHandler) {
        onRestartTimeout = {
            Logger.info("HandleRestart has reached timeout - show reconnect bottom sheet")
            stepHandler.showErrorBottomSheet(true)
        }
        establishScreen()

        stepHandler.setPrevButtonVisible(true)
    }

    override fun onRefresh() {
        // The wrapper is passed instead of the field's value, so the latest lambda stored by
        // Render is used. If Render has never run when the timeout fires, reading the lateinit
        // field throws.
        viewModel.setOnRestartTimeout { onRestartTimeout() }
        viewModel.handleRestart()
        viewModel.retryConnectionCheck()
        super.onRefresh()
    }
}
