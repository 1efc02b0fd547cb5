/*
 * Holds composable lambdas for the Wi-Fi summary step. One draws a success Wi-Fi state icon
 * centred on the theme background. The others fill WifiSummaryScreen with fixed SSID and password
 * literals and wrap it in WizardScreenScaffold.
 */
package de.zalriza.android.one.pelririo.modules.wifi

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import de.zalriza.android.adc.wizard.WizardScreenScaffold
import theme.AppThemeAccessor
import wifi.views.WifiIconState
import wifi.views.WifiStateIcon

internal object WizardStepWifiSummaryComposables {
    /**
     * The Box is centred and fills its background with a rectangle in the theme's background
     * colour.
     */
    val previewContent: @Composable () -> Unit = {
        Box(
            modifier = Modifier.background(
                color = AppThemeAccessor.colors.background,
                shape = RectangleShape
            ),
            contentAlignment = Alignment.Center
        ) {
            WifiStateIcon(WifiIconState.Success)
        }
    }

    /**
     * Its type matches the scaffold's content parameter, which receives PaddingValues.
     */
    private val previewDialogBody: @Composable (PaddingValues) -> Unit = {
        WifiSummaryScreen(
            ssid = "My Home WIFI",
            password = "SuperSecure12345"
        )
    }


    /**
     * Passes the body above to WizardScreenScaffold as its content.
     */
    private val previewDialog: @Composable () -> Unit = {
        WizardScreenScaffold(
            content = previewDialogBody
        )
    }
}
