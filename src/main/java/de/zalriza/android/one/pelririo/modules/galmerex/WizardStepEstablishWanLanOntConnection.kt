/*
 * Wizard step that shows WanLanOntScreen with a connection type picked once from the current
 * tariff, and with the refresh and previous actions enabled. Pressing refresh asks the view model
 * to continue setup before the base step's own refresh runs.
 */
package de.zalriza.android.one.pelririo.modules.galmerex

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import de.zalriza.android.one.pelririo.PelriRioViewModel
import de.zalriza.android.one.pelririo.views.ConnectionType
import stephandler.StepHandler
import app.wizard.WizardStep
import app.tariff.AccessType

class WizardStepEstablishWanLanOntConnection(
    private val viewModel: PelriRioViewModel,
) : WizardStep(
        route = "GalmeRexModule_route_provider_wan_lan_ont_connection",
        screenName = "ee_screen_provider_wan_lan_ont_connection",
        isCompleted = true,
    ) {
    @Composable
    override fun Render(stepHandler: StepHandler) {
        stepHandler.showRefreshAction(true)
        stepHandler.showPreviousAction(true)

        // remember has no keys, so the type is fixed on first composition, and a tariff change
        // while this step stays shown does not update it. Tariff uid "oma_lan" or "kdg" gives
        // WAN_TO_LAN, and any other uid or a null tariff gives WAN_TO_ONT.
        val connectionType: ConnectionType by remember {
            mutableStateOf(
                when {
                    viewModel.internetState.tariff?.tariffUid == "oma_lan" -> ConnectionType.WAN_TO_LAN
                    viewModel.internetState.tariff?.tariffUid == "kdg" -> ConnectionType.WAN_TO_LAN
                    else -> {
                        if (viewModel.internetState.tariff?.access == AccessType.DSL) {
                            ConnectionType.WAN_TO_ONT
                        } else {
                            ConnectionType.WAN_TO_ONT
                        }
                    }
                },
            )
        }

        WanLanOntScreen(
            imageRes = viewModel.brandColorResId,
            connectionType = connectionType,
        )
    }

    override fun onRefresh() {
        viewModel.continueSetup()
        super.onRefresh()
    }
}
