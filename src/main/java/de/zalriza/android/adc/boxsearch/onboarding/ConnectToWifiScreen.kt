/*
 * Shows a themed, full-screen column: a title and message from string resources, a section gap,
 * then three full-width buttons. The screen keeps no state, and each button only calls the
 * callback passed in. The caller decides what happens when the QR scanner or the Wi-Fi settings
 * are opened, or the screen is closed.
 */
package de.zalriza.android.adc.boxsearch.onboarding

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.fds.textviews.FdsBody1Regular
import app.fds.textviews.FdsH3SemiBold
import de.zalriza.android.adc.fds.molecules.controls.button.ButtonVariant
import de.zalriza.android.adc.fds.molecules.controls.button.FdsButton
import de.zalriza.android.branolia2.R
import ui.theme.AvmTheme
import ui.theme.AvmThemeAccessor

/**
 * First step of the onboarding: the device has to join the box's Wi-Fi, either from the QR code
 * on the box or in the system's Wi-Fi settings.
 */
@Composable
fun ConnectToWifiScreen(
    onOpenQrCodeScanner: () -> Unit,
    onOpenWifiSettings: () -> Unit,
    onClose: () -> Unit,
) = AvmTheme {
    // Colours and spacings are read from the theme accessor, which is why the whole layout sits
    // inside the theme call that forms the function's body.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AvmThemeAccessor.colors.background)
            .padding(horizontal = AvmThemeAccessor.spacings.screenHorizontal),
    ) {
        FdsH3SemiBold(text = stringResource(R.string.onboarding_connect_wifi_title))
        FdsBody1Regular(text = stringResource(R.string.onboarding_connect_wifi_message))
        Spacer(modifier = Modifier.height(AvmThemeAccessor.spacings.sectionSpacing))
        // The buttons go from the default variant to secondary to tertiary: first the two ways to
        // join the network, then leaving.
        FdsButton(
            text = stringResource(R.string.onboarding_scan_qr_code),
            modifier = Modifier.fillMaxWidth(),
            onClick = onOpenQrCodeScanner,
        )
        FdsButton(
            text = stringResource(R.string.onboarding_open_wifi_settings),
            modifier = Modifier.fillMaxWidth(),
            variant = ButtonVariant.SECONDARY,
            onClick = onOpenWifiSettings,
        )
        FdsButton(
            text = stringResource(R.string.onboarding_close),
            modifier = Modifier.fillMaxWidth(),
            variant = ButtonVariant.TERTIARY,
            onClick = onClose,
        )
    }
}
