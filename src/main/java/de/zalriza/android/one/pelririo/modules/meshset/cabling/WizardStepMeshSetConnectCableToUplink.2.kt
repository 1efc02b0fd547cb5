package de.zalriza.android.one.pelririo.modules.meshset.cabling

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import fds.atoms.FdsHint
import de.zalriza.android.adc.molecules.AvmInfoTitleText
import de.zalriza.android.one.pelririo.views.ConnectionType2 as ConnectionType
import de.zalriza.android.one.pelririo.views.DeviceConnection
import de.zalriza.android.one.pelririo.views.WizardPageScaffold
import app.fds.textviews.Body2Text
import app.fds.textviews.TextViewUtils
import ui.theme.AvmThemeAccessor

@Composable
private fun ConnectRepeaterToOntScreen(
    deviceImageRes: Int,
    ethernetLanPortCount: Int,
) {
    WizardPageScaffold {
        val title = stringResource(2131887950)
        // Zero or one LAN port share one message; any other count, two or more, gets the other
        // one.
        val message = when (ethernetLanPortCount) {
            0, 1 -> stringResource(2131887572)
            else -> stringResource(2131887573)
        }
        AvmInfoTitleText(title = title, message = message)
        Body2Text(
            text = stringResource(2131887593),
            color = TextViewUtils.Defaults.subTextColor,
        )
        // No connection image is passed here, unlike the router screen, so DeviceConnection uses
        // whatever it shows for LAN_TO_ONT.
        DeviceConnection(
            deviceImageRes,
            ConnectionType.LAN_TO_ONT,
            Modifier.padding(top = AvmThemeAccessor.spacings.medium),
        )
        FdsHint(
            Modifier.padding(top = AvmThemeAccessor.spacings.small),
            text = stringResource(2131887949),
            title = stringResource(2131887569),
        )
    }
}

@Composable
private fun ConnectRepeaterToRouterScreen(
    deviceImageRes: Int,
    routerLinkType: Boolean,
    ethernetLanPortCount: Int,
) {
    // routerLinkType picks the title, the message pair and the connection image together, so all
    // three always match.
    val title = stringResource(if (routerLinkType) 2131887951 else 2131887952)
    val message = if (routerLinkType) {
        // Same port-count rule as the ONT screen: zero or one against two or more.
        when (ethernetLanPortCount) {
            0, 1 -> stringResource(2131887574)
            else -> stringResource(2131887575)
        }
    } else {
        when (ethernetLanPortCount) {
            0, 1 -> stringResource(2131887576)
            else -> stringResource(2131887577)
        }
    }
    // Image of the link between repeater and router, depending on the link type
    val connectionImageRes = if (routerLinkType) 2131231222 else 2131231065
    WizardPageScaffold {
        AvmInfoTitleText(title = title, message = message)
        Body2Text(
            text = stringResource(2131887593),
            color = TextViewUtils.Defaults.subTextColor,
        )
        DeviceConnection(
            deviceImageRes,
            ConnectionType.LAN_TO_LAN,
            Modifier.padding(top = AvmThemeAccessor.spacings.medium),
            connectionImageRes,
        )
    }
}
