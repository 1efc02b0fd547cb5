/*
 * Shows the wizard step where the user picks the cabling option, and finishes setup from it.
 * Choosing an option goes straight to the view model's setLanEnabled. Next either completes the
 * step directly or, when the view model reports a connection, first opens an info dialog whose
 * continue action completes it.
 */
package de.zalriza.android.one.pelririo.modules.wifi

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import connection.ConnectedClient
import de.zalriza.android.one.pelririo.PelriRioViewModel
import wifi.views.RepeaterAsIpClientDialog
import app.wizard.WizardStep
import stephandler.StepHandler

internal class WizardStepWifiCablingSelection(private val viewModel: PelriRioViewModel) :
    WizardStep(
        route = "WifiModule_route_cabling_selection",
        screenName = "ee_screen_wifi_cabling_selection",
        isPrevButtonVisible = false,
        isSkippable = false,
    ) {

    /**
     * Set on every Render, so reading it before the first Render throws because it is lateinit.
     */
    lateinit var stepHandler: StepHandler

    @Composable
    override fun Render(stepHandler: StepHandler) {
        this.stepHandler = stepHandler
        var showInfoDialog by remember { mutableStateOf(false) }

        if (showInfoDialog) {
            // When connectedTo is null, the dialog falls back to REPEATER.
            RepeaterAsIpClientDialog(
                clientConnectedTo = viewModel.connectedTo ?: ConnectedClient.REPEATER,
                onCancelClick = { showInfoDialog = false },
                onContinueClick = { completeWizardStep(stepHandler) },
                onDismiss = { showInfoDialog = false },
            )
        }

        WifiCablingScreen(
            selected = viewModel.isIpClientMode,
            onSelectOption = {viewModel.setLanEnabled(it)},
            onBackClick = {stepHandler.goBack()},
            onNextClick = {
                if (viewModel.isConnected()) {
                    // The step does not finish yet while connected; it waits for the dialog's
                    // continue action.
                    showInfoDialog = true
                } else {
                    completeWizardStep(stepHandler)
                }
            }
        )
    }

    /**
     * Setup is finished in the view model before the step handler is told the step is done.
     */
    private fun completeWizardStep(stepHandler: StepHandler) {
        viewModel.finishSetup()
        stepHandler.completeStep(true)
    }
}
