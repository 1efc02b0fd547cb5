package de.zalriza.android.one.pelririo.modules.wifi

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import connection.ConnectedClient
import de.zalriza.android.one.pelririo.PelriRioViewModel
import app.wifi.module.WifiModuleRoute
import stephandler.StepHandler
import app.router.info.RouterType
import app.wizard.WizardStep

class WizardStepWifiCredentialsInput(private val viewModel: PelriRioViewModel) :
    WizardStep(
        module = "WifiModule_route_credentials_input",
        screenName = "ee_screen_wifi_credentials_input",
    ) {
    @Composable
    override fun Render(stepHandler: StepHandler) {
        val state by viewModel.states.collectAsStateWithLifecycle()

        // Only WifiStepRoute states count as the current page, and only they show the confirm
        // button.
        val isCurrentPage = state is WifiModuleRoute.WifiStepRoute

        var shouldShowConfirmAndSaveAndDisconnectButton by remember {
            mutableStateOf(true)
        }

        // The back button is hidden when the uplink is ONT or not yet known (null).
        stepHandler.shouldShowBackButton = viewModel.uplinkType != RouterType.ONT && viewModel.uplinkType != null
        stepHandler.shouldShowDisconnectButton = shouldShowConfirmAndSaveAndDisconnectButton

        // Only the two credentials-input routes carry an SSID and password. Rendering any other
        // state throws IllegalStateException.
        val ssidWithPassword =
            when (state) {
                is WifiModuleRoute.WifiCredentialsRoute.CredentialsInputPage -> {
                    val credentialsInput = state as WifiModuleRoute.WifiCredentialsRoute.CredentialsInputPage
                    credentialsInput.ssid to credentialsInput.password
                }

                is WifiModuleRoute.WifiStepRoute.CredentialsInputRoute -> {
                    val input = state as WifiModuleRoute.WifiStepRoute.CredentialsInputRoute
                    input.ssid to input.password
                }

                else -> {
                    throw IllegalStateException("${screenName} did not expect the received state: $state.")
                }
            }

        val (currentSsid, currentPassword) = ssidWithPassword

        // State fills the fields only while they are unset. Values from onEnter or from earlier
        // edits survive recomposition.
        if (!::selectedSsid.isInitialized) {
            selectedSsid = currentSsid
        }

        if (!::selectedPassword.isInitialized) {
            selectedPassword = currentPassword
        }

        renderPasswordEditField(
            ssid = selectedSsid,
            password = selectedPassword,
            showConfirmButton = isCurrentPage,
            connectedClient = viewModel.connectedTo ?: ConnectedClient.FRITZ_BOX,
            onPasswordChanged = { newSsid, password, isCurrentSsid ->
                shouldShowConfirmAndSaveAndDisconnectButton = isCurrentSsid
                selectedSsid = if (isCurrentSsid) newSsid else currentSsid
                selectedPassword = password
            },
        )
    }

    override fun onRefresh() {
        // Note: selectedSsid and selectedPassword need to be available before onRefresh is called
        viewModel.updateWifiCredentials(selectedSsid = selectedSsid, selectedPassword = selectedPassword)
        super.onRefresh()
    }

    override fun onEnter() {
        if (viewModel.isDataCollectionEnabled) {
            // These values win over the route state, because Render fills only unset fields. The
            // !! throws if the view model has no value.
            selectedSsid = viewModel.deviceName!!
            selectedPassword = viewModel.wifiPassword!!
        }
    }

    private lateinit var selectedSsid: String
    private lateinit var selectedPassword: String
}
