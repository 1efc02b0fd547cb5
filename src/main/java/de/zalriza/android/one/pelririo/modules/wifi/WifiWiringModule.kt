package de.zalriza.android.one.pelririo.modules.wifi

import app.wifi.module.WifiModuleRoute
import analytics.PelriRioAnalytics
import app.extensions.secondToLastOrNull
import app.wizard.WizardFlow
import de.zalriza.android.one.pelririo.PelriRioViewModel
import device.info.StepStatus

/**
 * The order of this list is the step sequence handed to WizardFlow.
 */
class WifiWiringModule(private val viewModel: PelriRioViewModel) : WizardFlow("WifiModule") {
    companion object {}

    init {
        setSteps(
            listOf(
                WizardStepWifiCredentialsInput(viewModel),
                WizardStepWifiSaveCredentials(viewModel),
                WizardStepWifiReconnect(viewModel),
                WizardStepWifiReconnectPolling(viewModel),
                WizardStepWifiSummary(viewModel),
                WizardStepWifiCablingSelection(viewModel),
                WizardStepWifiWiringHint(viewModel),
                WizardStepWifiRepeaterTaskSelection(viewModel),
            )
        )
    }

    /**
     * The next route comes from the view model's current state, not from the step order. A state
     * without a route is an error, and the message carries the previous state for diagnosis.
     */
    override fun getNextRoute(currentRoute: String): String {
        val state = viewModel.states.value
        return state.route ?: error("ModuleWifiConfig received $state - a state without a route. CurrentRoute is $currentRoute. PreviousState is ${viewModel.wifiStateHistory.secondToLastOrNull()}")
    }

    override fun getPreviousRoute(currentRoute: String): String? {
        val currentWifiState = viewModel.states.value
        // Back from the summary or save pages jumps to the most recent credentials-input state in
        // history. The !! throws if no such state was recorded.
        val previousWifiState = when (currentWifiState) {
            // On the summary page the destination should be the input of the credentials
            is WifiModuleRoute.WifiCredentialsRoute.CredentialsSummaryPage,
            // Also on the saving credentials should be moved to the input page
            is WifiModuleRoute.WifiCredentialsRoute.SaveCredentialsPage -> viewModel.wifiStateHistory.lastOrNull { it is WifiModuleRoute.WifiCredentialsRoute.CredentialsInputPage }!!
            // Save credentials should move to input
            is WifiModuleRoute.WifiStepRoute.SaveCredentialsRoute -> viewModel.wifiStateHistory.lastOrNull { it is WifiModuleRoute.WifiStepRoute.CredentialsInputRoute }!!
            else -> null
        }

        val routeToGoBack = previousWifiState?.route
        if (routeToGoBack != null) {
            // The target state is set before the route is returned, so the view model and
            // navigation point at the same page.
            viewModel.changeTargetState(previousWifiState)
            return routeToGoBack
        }

        // Clears any target from an earlier back jump before the default previous route is used.
        viewModel.changeTargetState(null)
        return super.getPreviousRoute(currentRoute)
    }

    override fun isBlocking(): Boolean {
        // Blocks both when setup is DONE and when its status is still unknown (null).
        return viewModel.wifiSetupState == StepStatus.DONE || viewModel.wifiSetupState == null
    }

    override fun onEnter() {
        super.onEnter()
        PelriRioAnalytics.trackProgress("initial_box_setup_prog_wifi")
    }

    override fun onExit() {
        super.onExit()
        // Restart the initial box setup timeout handler
        viewModel.restartTimeoutHandler {}

        // Analytics
        if (viewModel.isAvmDataCollectionEnabled) {
            // Each value counts as changed when it differs from its counterpart read at setup.
            val ssidChanged = viewModel.ssid != viewModel.deviceName
            val passwordChanged = viewModel.password != viewModel.wifiPassword
            PelriRioAnalytics.trackWifiChanged(ssidChanged, passwordChanged)
        } else {
            PelriRioAnalytics.trackWifiUnchanged()
        }
    }
}
