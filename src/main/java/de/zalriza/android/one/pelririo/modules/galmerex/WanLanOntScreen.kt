/*
 * Renders the connection step of the setup wizard as one vertically scrolling column: heading,
 * connection-specific help text, a fixed subtext, a spacer, then the device diagram. The caller
 * provides both the image resource and the ConnectionType. ConnectionType only chooses the help
 * text here and is also handed on to DeviceConnection.
 */
package de.zalriza.android.one.pelririo.modules.galmerex

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import de.zalriza.android.adc.molecules.InfoTitleText
import de.zalriza.android.one.pelririo.R
import de.zalriza.android.one.pelririo.views.ConnectionType
import de.zalriza.android.one.pelririo.views.DeviceConnection
import app.fds.textviews.FdsBody2Regular as Body2Regular
import app.fds.textviews.TextViewUtils
import theme.AppThemeValues

@Composable
internal fun WanLanOntScreen(imageRes: Int, connectionType: ConnectionType) {
    // rememberScrollState keeps the scroll offset across recompositions of this screen.
    val scrollState = rememberScrollState()
    // Padding comes before verticalScroll, so the insets sit outside the scrolling area and stay
    // fixed while the content scrolls. No top padding is applied.
    val modifier = Modifier
        .padding(
            start = AppThemeValues.spacing.contentPadding,
            end = AppThemeValues.spacing.contentPadding,
            bottom = AppThemeValues.spacing.contentPadding
        )
        .fillMaxWidth()
        .verticalScroll(scrollState)
    Column(modifier = modifier) {
        // The four cases collapse to two texts by target: WAN_TO_LAN and LAN_TO_LAN get the LAN
        // help text, and WAN_TO_ONT and LAN_TO_ONT get the GPON one. With no else branch, this
        // expression compiles only while these four values cover every ConnectionType.
        val helptextResource = when (connectionType) {
            ConnectionType.LAN_TO_LAN, ConnectionType.WAN_TO_LAN -> stringResource(R.string.ee_screen_wizard_establish_wan_lan_ont_connection_lan_to_lan_helptext_3512)
            ConnectionType.LAN_TO_ONT, ConnectionType.WAN_TO_ONT -> stringResource(R.string.ee_screen_wizard_establish_wan_lan_ont_connection_lan_to_gpon_helptext_3144)
        }
        InfoTitleText(
            title = stringResource(R.string.ee_screen_wizard_establish_wan_lan_ont_connection_title_3685),
            subtitle = helptextResource
        )
        // This subtext is the same for every connection type and uses the default secondary text
        // colour.
        Body2Regular(
            text = stringResource(R.string.ee_screen_wizard_establish_wan_lan_ont_connection_subtext_2030),
            color = TextViewUtils.Defaults.subTextColor()
        )
        Spacer(
            modifier = Modifier.height(AppThemeValues.spacing.sectionSpacing)
        )
        // Both parameters are passed through unchanged, so the diagram always matches the chosen
        // help text.
        DeviceConnection(imageRes, connectionType)
    }
}
