/*
 * Shows the provider-saving progress screen, optionally covered by a full-size sheet that asks the
 * user to reconnect to the device's wifi, and builds a plain-text summary of the provider setup.
 * ProviderSavingScreen composes the sheet only while isWifiReconnectSheetVisible is true, and it
 * always renders the continuous loader with a single status text. The sheet picks its title and
 * message from isReconnecting. It keeps a local flag so that its button opens the system wifi
 * panel once. describeProviderSetup reads the view model's configurations and writes labelled
 * sections, skipping each null field through a private StringBuilder extension.
 */
package de.zalriza.android.one.pelririo.modules.galmerex

import android.content.Intent
import android.provider.Settings
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.fds.textviews.FdsBody1Regular as fdsBody1Regular
import app.illustration.IllustrationReconnectToFritzDeviceWifi as IllustrationReconnectToDeviceWifi
import de.zalriza.android.adc.molecules.AvmButton
import de.zalriza.android.adc.molecules.ButtonVariant
import de.zalriza.android.adc.molecules.InfoTitleText
import de.zalriza.android.one.pelririo.PelriRioViewModel
import de.zalriza.android.one.pelririo.R
import de.zalriza.android.one.pelririo.views.Status
import de.zalriza.android.one.pelririo.views.ee_text_1_continuous_loader
import fds.atoms.FdsHint
import ui.sheet.AppModalBottomSheet
import ui.sheet.SheetSize
import ui.theme.AppTheme

/**
 * The caller controls visibility, so hiding the sheet means recomposing with
 * isWifiReconnectSheetVisible set to false; the sheet itself offers no way to close.
 */
@Composable
internal fun ProviderSavingScreen(
    isReconnecting: Boolean,
    ssid: String,
    wifiSignalSteps: Int,
    isWifiReconnectSheetVisible: Boolean,
    status: Status,
    onRepeatClicked: () -> Unit,
) {
    if (isWifiReconnectSheetVisible) {
        ReconnectWifiBottomSheet(
            isReconnecting = isReconnecting,
            ssid = ssid,
        )
    }

    // isError is fixed to false, so only status changes what the loader shows; onRepeat passes
    // onRepeatClicked through unchanged.
    ee_text_1_continuous_loader(
        text = stringResource(R.string.iecs_text_1_continuous_loader),
        wifiSignalSteps = wifiSignalSteps,
        status = status,
        isError = false,
        statusTexts = listOf(stringResource(R.string.iecs_text_2_continuous_progress)),
        onRepeat = onRepeatClicked,
    )
}

@Composable
private fun ReconnectWifiBottomSheet(
    isReconnecting: Boolean,
    ssid: String,
) {
    val context = LocalContext.current
    val scrollState = rememberScrollState()
    // The flag lives in remember, so it goes back to false when the sheet leaves composition and
    // is shown again; while it is true the button shows progress and is disabled.
    var wifiOpened by remember { mutableStateOf(false) }

    AppModalBottomSheet(
        // The sheet cannot be dismissed: it ignores the dismiss request.
        onDismissRequest = remember { { } },
        sheetSize = SheetSize.FULL,
        content = {
            Column(
                modifier = Modifier
                    .padding(
                        start = AppTheme.spacings.medium,
                        end = AppTheme.spacings.medium,
                        bottom = AppTheme.spacings.medium,
                    )
                    .fillMaxWidth()
                    .verticalScroll(scrollState),
                horizontalAlignment = Alignment.Start,
            ) {
                // True selects the interruption texts and false the disconnected texts; the
                // message at messageRes makes the same choice, so title and body always match.
                val titleRes = if (isReconnecting) {
                    R.string.dialog_wifi_interruption_title
                } else {
                    R.string.dialog_wifi_disconnected_title
                }

                InfoTitleText(
                    title = stringResource(titleRes),
                )

                Spacer(modifier = Modifier.padding(top = AppTheme.spacings.small))

                // The ssid string is passed to the illustration as its model name.
                IllustrationReconnectToDeviceWifi(fritzDeviceModelName = ssid)

                Spacer(modifier = Modifier.padding(top = AppTheme.spacings.large))

                val messageRes = if (isReconnecting) {
                    R.string.dialog_wifi_interruption_content
                } else {
                    R.string.dialog_wifi_disconnected_content
                }

                fdsBody1Regular(
                    text = stringResource(messageRes),
                )

                Spacer(modifier = Modifier.padding(top = AppTheme.spacings.medium))

                AvmButton(
                    modifier = Modifier.fillMaxWidth(),
                    buttonType = ButtonVariant.PRIMARY,
                    inProgress = wifiOpened,
                    enabled = !wifiOpened,
                    text = stringResource(R.string.dsl_dialog_hint_modem_button),
                    onClick = {
                        // The wifi settings panel is opened only once per sheet
                        if (!wifiOpened) {
                            // The flag is set before startActivity, so a repeated click during the
                            // same sheet is ignored even before the disabled state is recomposed.
                            wifiOpened = true
                            context.startActivity(Intent(Settings.Panel.ACTION_WIFI))
                        }
                    },
                )

                Spacer(modifier = Modifier.padding(top = AppTheme.spacings.medium))

                FdsHint()
            }
        },
    )
}

/**
 * Builds a plain-text summary of the chosen provider, tariff, speed, VLAN and access settings.
 */
fun describeProviderSetup(viewModel: PelriRioViewModel): String {
    // The Provider, Tariff, InternetSpeed and VLAN headers are always written, even when
    // internetConfiguration is null. In that case the result is just those four headers, each
    // followed by a blank line.
    return buildString {
        val internetConfiguration = viewModel.getInternetConfiguration()
        val catalog = internetConfiguration?.catalog
        appendLine(value = "Provider:")
        appendLine(name = "chosenProviderName", value = catalog?.id)
        appendLine(name = "chosenProviderFriendlyName", value = catalog?.title)
        appendLine()

        appendLine("Tariff:")
        appendLine(name = "tariffUid", value = internetConfiguration?.serialNumber)
        appendLine(name = "tariffName", value = internetConfiguration?.galmeRexDeviceId)
        appendLine(name = "friendlyName", value = internetConfiguration?.friendlyName)
        appendLine()

        appendLine(value = "InternetSpeed:")
        appendLine(name = "internetDownstream", value = internetConfiguration?.priority)
        appendLine(name = "internetUpstream", value = internetConfiguration?.count)
        appendLine()

        appendLine("VLAN:")
        appendLine(name = "vlanId", value = internetConfiguration?.vlanId)
        appendLine(name = "vlanPriority", value = internetConfiguration?.status?.level)
        appendLine(name = "isAutoVlanPriority", value = internetConfiguration?.status?.isValid)
        appendLine()

        // This section is added only when serialNumber equals this exact literal.
        // getAntennaConfiguration is called once for each field.
        if (internetConfiguration?.serialNumber == "1und1_sofortstart") {
            appendLine("SofortStart:")
            appendLine(name = "phoneNumber", value = viewModel.getAntennaConfiguration().cellPhoneNumber)
            appendLine(name = "areaCode", value = viewModel.getAntennaConfiguration().areaCode)
            appendLine()
        }

        // Comparing with true treats a null configuration the same as false, so the Mobile section
        // is skipped.
        if (internetConfiguration?.hasMobileNumber() == true) {
            appendLine("Mobile:")
            appendLine(name = "apnName", value = viewModel.getMobileConfiguration().tariffName)
            appendLine()
        }

        // The Authentication header appears only with a non-null config. Its fields still go
        // through the null-skipping helper, so a config whose fields are all null prints only the
        // header and a blank line.
        val networkConfig = internetConfiguration?.config
        if (networkConfig != null) {
            appendLine("Authentication:")
            appendLine(name = "username", value = networkConfig.username)
            appendLine(name = "password", value = networkConfig.password)
            appendLine(name = "userNumber", value = networkConfig.userNumber)
            appendLine(name = "lineId", value = networkConfig.lineIdentification)
            appendLine(name = "fiberInstallId", value = networkConfig.fiberInstallationId)
            appendLine(name = "startCode", value = networkConfig.startCode)

            // The pin line takes the mobile entry's password and the puk line takes its username;
            // these lines are written only when mobile is present.
            val wanConnection = networkConfig.mobile
            if (wanConnection != null) {
                appendLine(name = "pin", value = wanConnection.password)
                appendLine(name = "puk", value = wanConnection.username)
                appendLine(name = "protocol", value = wanConnection.protocol)
            }

            appendLine()
        }
    }
}

/**
 * Writes "name: value" using the value's string form and writes nothing for null. For example,
 * name "vlanId" with value 7 gives the line "vlanId: 7". The required name parameter keeps this
 * overload apart from the standard appendLine calls used for headers.
 */
private fun <T : Any?> StringBuilder.appendLine(
    name: String,
    value: T?,
) {
    if (value != null) {
        appendLine("$name: $value")
    }
}
