/*
 * Presents the configured WiFi credentials as a wizard step. render collects the view model's
 * state flow with lifecycle awareness. Only when that state is one of the two summary route types
 * does it take the ssid and password, mark the step complete and draw WifiSummaryScreen. onRefresh
 * clears the view model state before the base refresh runs.
 */
package de.zalriza.android.one.pelririo.modules.wifi

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import de.zalriza.android.adc.molecules.AvmInfoTitleText
import de.zalriza.android.one.pelririo.PelriRioViewModel
import de.zalriza.android.one.pelririo.R
import stephandler.StepHandler
import ui.theme.AvmThemeAccessor
import app.wifi.module.WifiModuleRoute
import wifi.views.WifiSettingsBox
import app.wizard.WizardStep

class WizardStepWifiSummary(
    private val viewModel: PelriRioViewModel,
) : WizardStep(
    route = "WifiModule_route_credentials_summary",
    screenName = "ee_screen_wifi_summary"
) {
    @Composable
    override fun render(stepHandler: StepHandler) {
        val screen by viewModel.states.collectAsStateWithLifecycle()
        // The delegated screen property cannot be smart cast, so it is copied into a local val
        // that the when branches can narrow. For any other state type render returns early, so it
        // draws nothing and does not call setCompleted in that composition.
        val state = screen

        // Get credentials from the current screen state
        val (ssid, password) = when (state) {
            is WifiModuleRoute.WifiCredentialsRoute.CredentialsSummaryPage -> {
                state.ssid to state.password
            }

            is WifiModuleRoute.WifiStepRoute.CredentialsSummaryRoute -> {
                state.ssid to state.password
            }

            else -> return
        }

        // The summary needs no input, so the step is always complete
        stepHandler.setCompleted(true)

        WifiSummaryScreen(
            ssid = ssid,
            password = password,
        )
    }

    override fun onRefresh() {
        viewModel.resetState()
        super.onRefresh()
    }
}

/**
 * Shows the configured WiFi credentials (SSID and password) below a title.
 *
 * @param ssid The configured WiFi network name
 * @param password The configured WiFi password
 */
@Composable
internal fun WifiSummaryScreen(
    ssid: String,
    password: String,
) {
    Column(modifier = Modifier
        .padding(horizontal = AvmThemeAccessor.spacings.medium, vertical = AvmThemeAccessor.spacings.large),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {
        Box(
            modifier = Modifier,
            contentAlignment = Alignment.TopStart
        ) {
            // The title comes from a string resource, and the content slot gets an empty lambda.
            AvmInfoTitleText(
                title = stringResource(id = R.string.ab_label_background_image_alt),
                content = { },
            )
        }
        // The medium theme spacing is applied as top padding, which separates the settings box
        // from the title above it.
        WifiSettingsBox(
            ssid = ssid,
            password = password,
            modifier = Modifier.padding(top = AvmThemeAccessor.spacings.medium)
        )
    }
}
