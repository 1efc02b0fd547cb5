/*
 * Renders a sheet body of Wi-Fi reconnect instructions: a title with a status icon, three numbered
 * steps, a button that opens the system Wi-Fi panel and a closing remark. One remembered flag,
 * reconnectWifiOpen, ties these together. The click handler sets it, and on the next recomposition
 * the icon switches to Loading and the button is disabled. Nothing here clears the flag, so the
 * sheet keeps that look while it stays in the composition.
 */
package wifi.views

import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import de.zalriza.android.adc.molecules.AvmButton as ActionButton
import de.zalriza.android.adc.molecules.ButtonVariant
import de.zalriza.android.adc.molecules.InfoTitleText
import lists.FdsList
import app.product.ProductStringHelper
import app.fds.textviews.FdsBody2Regular as FdsBody2Text
import app.fds.textviews.FdsNumberedListItem
import theme.AppTheme

/**
 * isConnected has three states: only true gives the Success icon, while false and null both fall
 * through to Disabled; modelName is used only by the third step.
 */
@Suppress("unused")
@Composable
fun IpClientWifiReconnectSheet(
    isConnected: Boolean?,
    modelName: String
) {
    val context = LocalContext.current

    // Becomes true once the Wi-Fi settings panel has been opened
    var reconnectWifiOpen = remember { mutableStateOf(false) }

    // Keyed on context, so the lambda is rebuilt if the context changes; it always reads and
    // writes the same remembered state holder, so the flag survives that rebuild.
    val onClickReconnectWifi = remember(context) {
        {
            // Stops a second launch, for example a double tap that lands before recomposition has
            // disabled the button.
            if (!reconnectWifiOpen.value) {
                reconnectWifiOpen.value = true

                val wifiPanelIntent = Intent(Settings.Panel.ACTION_WIFI)
                context.startActivity(wifiPanelIntent)
            }
            // Makes the lambda's last expression Unit so its type matches the button's onClick.
            Unit
        }
    }

    Column(
        modifier = Modifier
            .padding(
                horizontal = AppTheme.spacings.large,
                vertical = AppTheme.spacings.extraLarge
            )
    ) {
        // Loading takes precedence over connection status: once the panel has been opened, the
        // icon shows Loading even if isConnected is true.
        InfoTitleText(
            title = stringResource(R.string.s_one_ip_client_scan_reconnect_switch_to_box_wifi_hint_title),
            content = {
                val iconState: WifiIconState =
                    if (reconnectWifiOpen.value) WifiIconState.Loading
                    else if (isConnected == true) WifiIconState.Success
                    else WifiIconState.Disabled

                WifiStateIcon(wifiIconState = iconState)
            }
        )
        // Steps 1 and 2 put the device model name into their text, with a generic name used when
        // Build.MODEL is null; step 3 takes its text from a string array, selected with modelName.
        FdsList(
            content = {
                val deviceModelName =
                    Build.MODEL ?: stringResource(R.string.s_one_generic_device_name)
                FdsNumberedListItem(
                    number = 1,
                    text = stringResource(
                        R.string.s_one_ip_client_scan_reconnect_switch_to_box_wifi_hint_number_1,
                        deviceModelName
                    )
                )
                FdsNumberedListItem(
                    number = 2,
                    text = stringResource(
                        R.string.s_one_ip_client_scan_reconnect_switch_to_box_wifi_hint_number_2,
                        deviceModelName
                    )
                )
                FdsNumberedListItem(
                    number = 3,
                    text = ProductStringHelper.selectByProductType(
                        stringArrayResource(R.array.s_one_ip_client_scan_reconnect_switch_to_box_wifi_hint_number_3),
                        modelName,
                        true
                    )
                )
            }
        )
        ActionButton(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = AppTheme.spacings.large),
            buttonType = ButtonVariant.PRIMARY,
            text = stringResource(R.string.s_one_general_termination_open_system_settings_button),
            enabled = !reconnectWifiOpen.value,
            onClick = onClickReconnectWifi
        )
        FdsBody2Text(
            text = stringResource(R.string.s_one_ip_client_scan_reconnect_switch_to_box_wifi_hint_remark),
            color = AppTheme.colors.textSecondary
        )

    }
}
