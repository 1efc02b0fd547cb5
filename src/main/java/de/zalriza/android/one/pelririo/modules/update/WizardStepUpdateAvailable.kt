/*
 * Connects the update-available wizard step to PelriRioViewModel. Render seeds a remembered switch
 * flag from isActive(), copies each change into setPerformFlag, and passes the error-state entry
 * and the connected client to UpdateAvailableScreen. onRefresh runs the base refresh first and
 * then reloads the view-model state.
 */
package de.zalriza.android.one.pelririo.modules.update

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import connection.ConnectedClient
import de.zalriza.android.one.pelririo.PelriRioViewModel
import stephandler.StepHandler
import app.wizard.WizardStep

class WizardStepUpdateAvailable(private val viewModel: PelriRioViewModel) :
    WizardStep(
        route = "UpdateModule_route_update_available",
        screenName = "ee_screen_update_available",
        isCompleted = true,
    ) {

    @Composable
    override fun Render(stepHandler: StepHandler) {
        // remember keeps the flag across recompositions, so isActive() is read only when this step
        // first enters composition.
        var performFlag by remember { mutableStateOf(viewModel.isActive()) }

        val onToggle: (Boolean) -> Unit = {
            performFlag = it
            viewModel.setPerformFlag(it)
        }
        // Pushes the current switch state to the view model on every composition
        onToggle(performFlag)

        UpdateAvailableScreen(
            entry = viewModel.getErrorState(),
            checked = performFlag,
            onToggle = onToggle,
            connectedTo = viewModel.connectedTo ?: ConnectedClient.FRITZ_BOX
        )
    }

    override fun onRefresh() {
        super.onRefresh()
        viewModel.reloadState()
    }
}
