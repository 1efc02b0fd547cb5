/*
 * Shows a scrolling screen while Wi-Fi is being polled. It has a title with a client-dependent
 * subtitle and a status icon worked out from the two nullable flags. Below that is an expandable
 * section with the network credentials and a button that hands control back through onCancel. The
 * function keeps no state of its own. The caller recomposes it with new flag values as the polling
 * goes on.
 */
package de.zalriza.android.one.pelririo.modules.wifi

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.setup4.determineClientConnectedToString
import connection.ConnectedClient
import de.zalriza.android.adc.fds.molecules.controls.button.FdsButton
import de.zalriza.android.adc.molecules.AvmInfoTitleText
import sections.ExpandableSection
import app.fds.textviews.Body1Text
import ui.theme.AvmThemeAccessor
import wifi.views.WifiIconState
import wifi.views.WifiSettingsBox
import wifi.views.WifiStateIcon

@Composable
internal fun WifiReconnectPollingScreen(
    ssid: String,
    password: String,
    connectedClient: ConnectedClient,
    isWifiEnabled: Boolean?,
    isWifiReady: Boolean?,
    onCancel: () -> Unit,
) {
    Column(
        modifier = Modifier
            .padding(
                horizontal = AvmThemeAccessor.spacings.contentSpacing,
                vertical = AvmThemeAccessor.spacings.screenSpacing,
            )
            .verticalScroll(rememberScrollState()),
    ) {
        // The subtitle string is picked by determineClientConnectedToString for the connected
        // client, and String.format then fills its placeholder with the number 2.
        AvmInfoTitleText(
            title = stringResource(R.string.isb_wifi_rejoin_screen_title_before_disconnect),
            subtitle = String.format(determineClientConnectedToString(connectedClient, 2130903090), 2),
            content = {
                val wifiState = when {
                    // Loading covers an unknown enabled flag or a ready flag that is false. For
                    // example, isWifiEnabled=true with isWifiReady=false gives Loading, not
                    // Disabled.
                    !(isWifiEnabled != null && isWifiReady != false) -> WifiIconState.Loading
                    // Every remaining combination falls to Disabled, such as enabled=false with
                    // ready=true, or enabled=true with ready still null.
                    isWifiEnabled == true && isWifiReady == true -> WifiIconState.Success
                    else -> WifiIconState.Disabled
                }

                WifiStateIcon(wifiState)
            },
        )

        // The section opens by itself once either flag is false. Null values keep it collapsed, so
        // an unknown state does not expand it.
        ExpandableSection(
            title = stringResource(R.string.isb_wifi_rejoin_screen_button_rejoin),
            expanded = isWifiEnabled == false || isWifiReady == false,
        ) {
            Column {
                Body1Text(
                    text = determineClientConnectedToString(connectedClient, 2130903058),
                )
                WifiSettingsBox(
                    ssid = ssid,
                    password = password,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = AvmThemeAccessor.spacings.contentSpacing),
                )
                // This button is the only way out of this screen. It just calls onCancel and
                // leaves the navigation to the caller.
                FdsButton(
                    text = stringResource(R.string.isb_wifi_connect_pc_back_to_wizard),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = AvmThemeAccessor.spacings.contentSpacing),
                    onClick = { onCancel() },
                )
            }
        }
    }
}
