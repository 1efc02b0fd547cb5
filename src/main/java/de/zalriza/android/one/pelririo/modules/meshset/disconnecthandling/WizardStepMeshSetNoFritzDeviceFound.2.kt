package de.zalriza.android.one.pelririo.modules.meshset.disconnecthandling

import android.content.Intent
import android.provider.Settings
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.tariff.WifiState
import de.zalriza.android.adc.molecules.AdcButton
import de.zalriza.android.adc.molecules.ButtonVariant
import de.zalriza.android.one.pelririo.R
import de.zalriza.android.one.pelririo.views.HeaderSectionWithIcon
import de.zalriza.android.one.pelririo.views.Status
import steps.StepFooter
import theme.ThemeAccessor

@Composable
private fun MeshRepeaterWasNotFoundInWifiScreen(
    wifiState: WifiState?,
    isCompleted: Boolean,
    onOpenSettings: (() -> Unit),
) {
    val context = LocalContext.current
    val scrollState = rememberScrollState()
    // Scrolls vertically so the header and the button stay reachable when the content is taller
    // than the screen.
    Column(
        modifier = Modifier
            .padding(
                start = ThemeAccessor.spacings.screenPadding(),
                end = ThemeAccessor.spacings.screenPadding(),
                bottom = ThemeAccessor.spacings.screenPadding(),
            )
            .fillMaxWidth()
            .verticalScroll(scrollState),
    ) {
        HeaderSectionWithIcon(
            title = stringResource(R.string.feature_mesh_no_connectable_device),
            status = when {
                // Checked first, so a completed step shows loading even on a known Wi-Fi;
                // otherwise only a known Wi-Fi counts as success, and disconnected, unknown or
                // null states show a warning.
                isCompleted -> Status.Loading
                wifiState == WifiState.CONNECTED_TO_KNOWN_WIFI -> Status.Success
                else -> Status.Warning
            },
        )

        StepFooter { }

        Spacer(modifier = Modifier.padding(top = ThemeAccessor.spacings.screenPadding()))

        // Disabled once completed so the panel cannot be opened again; the callback runs before
        // the Wi-Fi settings panel is started.
        AdcButton(
            modifier = Modifier.fillMaxWidth(),
            text = stringResource(id = R.string.adc_open_wifi_settings),
            variant = ButtonVariant.PRIMARY,
            isEnabled = !isCompleted,
            onClick = {
                onOpenSettings.invoke()

                context.startActivity(Intent(Settings.Panel.ACTION_WIFI))
            },
        )
    }
}
