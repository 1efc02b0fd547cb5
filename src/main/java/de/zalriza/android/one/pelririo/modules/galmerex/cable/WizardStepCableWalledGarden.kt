package de.zalriza.android.one.pelririo.modules.galmerex.cable

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.internet2.CableRoute
import stephandler.StepHandler
import app.wizard.WizardStep
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.pelririo.PelriRioViewModel

internal class WizardStepCableWalledGarden(
    private val viewModel: PelriRioViewModel
) : WizardStep(
    route = "GalmeRexModule_route_provider_cable_walled_garden_activation_required",
    destination = "ee_screen_provider_cable_walled_garden",
    isBackNavigationEnabled = false
) {

    private var reconnectPending by mutableStateOf(false)

    @Composable
    override fun render(stepHandler: StepHandler) {
        val configuration by viewModel.internetState.collectAsStateWithLifecycle()
        // Any other route state leaves data null, and render then throws.
        val data = configuration as? CableRoute.WalledGardenActivationRequired
        // Keyed on reconnectPending, so the step handler receives every change of the flag, not
        // just the first value.
        LaunchedEffect(reconnectPending) {
            stepHandler.setReconnectPending(reconnectPending)
        }

        stepHandler.setNextButtonVisible(false)
        stepHandler.setPrevButtonVisible(false)

        when {
            data != null -> cableWalledGardenScreen(
                data.walledGardenUrlResId,
                startRestartProcess = { startRestartTimeout(stepHandler) },
                previewStartScreen = { stepHandler.goBack() }
            )

            else -> error("WizardStepCableWalledGarden has received the unsupported module state of $configuration")
        }
    }

    private fun startRestartTimeout(stepHandler: StepHandler) {
        // The timeout callback is registered before the restart is triggered. When it fires, the
        // default error bottom sheet is enabled.
        viewModel.startRestartTimer { showReconnectSheet(stepHandler) }
        viewModel.triggerRestart()
        stepHandler.setCompleted(true)
    }

    private fun showReconnectSheet(stepHandler: StepHandler) {
        Logger.instance.debug("HandleRestart has reached timeout - show reconnect bottom sheet")
        stepHandler.setDefaultErrorBottomSheetEnabled(true)
    }

    override fun onEnter() {
        reconnectPending = false
        super.onEnter()
    }

    override fun onLeave() {
        // Leaving or refreshing marks a reconnect as pending. Entering again clears it.
        reconnectPending = true
        super.onLeave()
    }

    override fun onRefresh() {
        reconnectPending = true
        viewModel.reconnect()
        super.onRefresh()
    }

    companion object
}
