package de.zalriza.android.one.pelririo.modules.galmerex

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import app.mesh.config.ConnectionProtocol
import de.zalriza.android.one.pelririo.PelriRioViewModel
import stephandler.StepHandler
import viewstates.InternetProviderModuleState
import app.wizard.WizardStep

class WizardStepProviderPppoeDhcpSelection(
    private val viewModel: PelriRioViewModel
) : WizardStep("GalmeRexModule_route_select_pppoe_dhcp", "ee_screen_provider_select_pppoe_dhcp") {

    // Protocol picked on the screen; handed to the view model in onRefresh().
    private var pendingSelection: ConnectionProtocol? = null

    @Composable
    override fun Render(stepHandler: StepHandler) {
        stepHandler.setNextEnabled(true)
        val state by viewModel.screenState.collectAsState()
        val isMeshSetProduct = viewModel.setupInfo.isMeshSetProduct
        // Read once at first composition and kept across recreation; later state emissions do not
        // change it.
        val selectedProtocol by rememberSaveable {
            // Requires the state to be CheckAuthenticationNeeded; any other state throws
            // ClassCastException.
            mutableStateOf((state as InternetProviderModuleState.AssistedSetup.Other.CheckAuthenticationNeeded).connectionProtocol)
        }
        showSelectionScreen(isMeshSetProduct, selectedProtocol) {
            pendingSelection = it
            stepHandler.setCompleted(true)
        }
    }

    override fun onRefresh() {
        // Relies on the screen callback having set pendingSelection; otherwise !! throws.
        viewModel.confirmSelection(pendingSelection!!)
        super.onRefresh()
    }
}
