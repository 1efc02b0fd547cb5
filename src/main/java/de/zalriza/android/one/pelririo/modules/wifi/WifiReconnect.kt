/*
 * Renders the Wi-Fi reconnect screen and provides two small helpers for wizard steps. The screen
 * holds no state of its own: callers pass the SSID texts, the connected client and three flags. It
 * maps those flags to the icon state and to whether the retry button is enabled, and it only
 * forwards the retry tap through onRetry. The helpers throw on an unexpected route state and log a
 * warning whose wording depends on a nullable Boolean.
 */
package de.zalriza.android.one.pelririo.modules.wifi

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.setup4.determineClientConnectedToIgnoreMeshString
import connection.ConnectedClient
import de.zalriza.android.adc.fds.molecules.controls.button.fdsButton
import de.zalriza.android.adc.molecules.AvmInfoTitleText
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.pelririo.R
import theme.AvmTheme
import app.wifi.module.WifiModuleRoute
import wifi.views.WifiIconState
import wifi.views.WifiSettingsBox
import wifi.views.WifiStateIcon
import app.wizard.WizardStep

/**
 * Every change on screen comes from the caller recomposing this function with new arguments.
 */
@Composable
internal fun WifiReconnectScreen(
    currentSsidTitle: String,
    currentSsidSubtitle: String,
    connectedClient: ConnectedClient,
    onRetry: () -> Unit,
    isCurrentlyConnected: Boolean?,
    isReconnecting: Boolean,
    isRetryingTimerActive: Boolean
) {
    Column(
        modifier = Modifier
            .padding(
                horizontal = AvmTheme.spacings.s,
                vertical = AvmTheme.spacings.xxl,
            ),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The subtitle is picked by determineClientConnectedToIgnoreMeshString from the given
        // string array, based on connectedClient.
        AvmInfoTitleText(
            title = stringResource(R.string.ee_screen_wifi_reconnect_header_text),
            subtitle = determineClientConnectedToIgnoreMeshString(connectedClient, R.array.ee_screen_wifi_settings_header_text),
            content = {
                WifiStateIcon(
                    when {
                        // Reconnecting shows the loading icon and a confirmed connection the
                        // success icon. Only a false or unknown connection state shows the
                        // disabled icon.
                        isReconnecting -> WifiIconState.Loading
                        isCurrentlyConnected == true -> WifiIconState.Success
                        else -> WifiIconState.Disabled
                    }
                )
            }
        )

        WifiSettingsBox(
            ssid = currentSsidTitle,
            password = currentSsidSubtitle,
            modifier = Modifier.padding(top = AvmTheme.spacings.s)
        )

        // Retry is disabled while the retry timer runs or a reconnect is in progress, so a tap
        // cannot start a second attempt on top of a running one.
        fdsButton(
            text = stringResource(R.string.ee_button_try_again),
            modifier = Modifier.fillMaxWidth().padding(top = AvmTheme.spacings.s),
            onClick = { onRetry() },
            enabled = !isRetryingTimerActive && !isReconnecting
        )
    }
}

/**
 * Declared to return Nothing, so it fits a when branch of any type; it always throws, naming the
 * step's screenName and the received state.
 */
fun unexpectedState(step: WizardStep, state: WifiModuleRoute): Nothing =
    throw IllegalStateException("${step.screenName} did not expect the received state: $state.")

fun logWithBoolMessage(tag: String, bool: Boolean?, boolMessage: String) {
    // Each "##" becomes " not " unless bool is true, so null counts as false. For example, "Client
    // is##connected" logs "Client is connected" for true, and "Client is not connected" for false
    // or null, at warning level.
    val replacedMessage = (boolMessage.replace("##", if (bool == true) " " else " not "))
    Logger.w(tag, replacedMessage)
}
