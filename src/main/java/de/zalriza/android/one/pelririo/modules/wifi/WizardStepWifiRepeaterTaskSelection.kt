/*
 * Wizard step where the user picks what the repeater is for. Choosing the repeater option opens a
 * confirmation dialog first. Any other choice writes IP client mode false to the view model and
 * advances right away.
 */
package de.zalriza.android.one.pelririo.modules.wifi

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import connection.ConnectedClient
import de.zalriza.android.one.pelririo.PelriRioViewModel
import stephandler.StepHandler
import wifi.views.RepeaterAsIpClientDialog
import app.wizard.WizardStep

internal class WizardStepWifiRepeaterTaskSelection(
    private val viewModel: PelriRioViewModel,
) : WizardStep(
    route = "WifiModule_route_repeater_task_selection",
    screenName = "ee_screen_wifi_repeater_task_selection",
    isPrevButtonVisible = false,
) {

    @Composable
    override fun render(stepHandler: StepHandler) {
        // Both flags live in remembered Compose state. They survive recomposition but reset when
        // the step leaves composition.
        var repeaterSelected by remember { mutableStateOf(false) }
        var showRepeaterDialog by remember { mutableStateOf(false) }

        // Cancelling or dismissing the dialog only hides it, so the repeater selection stays set
        // for the next Next click.
        if (showRepeaterDialog) {
            // When connectedTo is null, both the dialog and the screen fall back to
            // ConnectedClient.REPEATER.
            RepeaterAsIpClientDialog(
                clientConnectedTo = viewModel.connectedTo ?: ConnectedClient.REPEATER,
                onCancelClick = { showRepeaterDialog = false },
                onContinueClick = {
                    viewModel.setIpClientMode(true)
                    stepHandler.next(true)
                },
                onDismiss = { showRepeaterDialog = false },
            )
        }
        // Back cancels the whole wizard through stepHandler, because this step hides the previous
        // button.
        RepeaterTaskSelectionScreen(
            clientConnectedTo = viewModel.connectedTo ?: ConnectedClient.REPEATER,
            onBackClick = { stepHandler.cancel() },
            onNextClick = {
                // A selected repeater needs confirmation in the dialog first
                if (repeaterSelected) {
                    showRepeaterDialog = true
                } else {
                    // IP client mode is written before next() runs, so the following step sees the
                    // chosen mode.
                    viewModel.setIpClientMode(false)
                    stepHandler.next(true)
                }
            },
            onOptionIdSelected = { repeatSelected -> repeaterSelected = repeatSelected },
        )
    }

    companion object
}
