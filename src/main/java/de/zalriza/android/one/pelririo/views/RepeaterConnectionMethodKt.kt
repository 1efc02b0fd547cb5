/*
 * Renders a horizontal strip for a repeater setup: a device icon, a connection label, a second
 * device icon, a second connection label and a down arrow. Each label comes from ConnectionMethod,
 * which stacks a Wi-Fi row over an optional wired bar and text. The Wi-Fi row is hidden, not
 * removed, for LAN, so the wired bar keeps the same vertical position in every case.
 */
package de.zalriza.android.one.pelririo.views

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import app.fds.textviews.Body2Text

import theme.ThemeAccessor

/**
 * The first label shows routerToRepeaterConnectionType as given; the second one is derived from it
 * and from isWired.
 */
@Composable
internal fun RepeaterConnectionMethod(
    @DrawableRes connectionType: Int,
    @DrawableRes secondaryConnectionType: Int,
    routerToRepeaterConnectionType: InterfaceType,
    isWired: Boolean,
    modifier: Modifier = Modifier,
): Unit = with(ThemeAccessor) {
    // SpaceBetween spreads the five children across the row's width and keeps the arrow at the far
    // end.
    Row(
        modifier = modifier
            .background(colors.background)
            .padding(horizontal = spacings.horizontalPadding, vertical = spacings.verticalPadding),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            modifier = Modifier.size(32.dp),
            painter = painterResource(id = connectionType),
            contentDescription = null,
            tint = Color.Unspecified
        )
        // Connection between the first and second icon.
        ConnectionMethod(connectionType = routerToRepeaterConnectionType)
        Icon(
            modifier = Modifier.size(32.dp),
            painter = painterResource(id = secondaryConnectionType),
            contentDescription = null,
            tint = Color.Unspecified
        )
        // When not wired, the second leg is whichever of Wi-Fi and LAN the first leg is not. LAN
        // or UNSPECIFIED gives WIFI, and WIFI gives LAN. When wired, UNSPECIFIED shows both the
        // Wi-Fi row and the wired bar.
        if (!isWired) {
            if (routerToRepeaterConnectionType == InterfaceType.LAN || routerToRepeaterConnectionType == InterfaceType.UNSPECIFIED) {
                ConnectionMethod(connectionType = InterfaceType.WIFI)
            } else {
                ConnectionMethod(connectionType = InterfaceType.LAN)
            }
        } else {
            ConnectionMethod(connectionType = InterfaceType.UNSPECIFIED)
        }
        // Larger than the device icons and untinted, so the drawable keeps its own colors.
        Icon(
            modifier = Modifier.size(44.dp),
            painter = painterResource(id = R.drawable.std_flow_arrow_down),
            contentDescription = null,
            tint = Color.Unspecified
        )
    }
}

/**
 * Always draws the Wi-Fi row. LAN and UNSPECIFIED add the wired bar and label below it, so WIFI
 * shows only the Wi-Fi row and UNSPECIFIED shows both parts.
 */
@Composable
private fun ConnectionMethod(connectionType: InterfaceType = InterfaceType.UNSPECIFIED) {
    // IntrinsicSize.Min bounds the column's height to its children's minimum intrinsic height.
    Column(
        modifier = Modifier.height(IntrinsicSize.Min), horizontalAlignment = Alignment.CenterHorizontally
    ) {
        ConnectionMethodWiFi(connectionType = connectionType)
        if (connectionType == InterfaceType.LAN || connectionType == InterfaceType.UNSPECIFIED) {
            LanConnectionLine()
            // Zero padding and full width keep the label centered under the bar.
            Body2Text(
                text = stringResource(R.string.connection_wired),
                modifier = Modifier.fillMaxWidth(),
                padding = PaddingValues(),
                textAlign = TextAlign.Center
            )
        }
    }
}

/**
 * Two Wi-Fi icons face each other around the text label.
 */
@Composable
private fun ConnectionMethodWiFi(connectionType: InterfaceType) {
    Row(
        // Hidden for LAN, but still takes up its space
        modifier = if (connectionType != InterfaceType.LAN) Modifier else Modifier.alpha(0f),
        verticalAlignment = Alignment.CenterVertically
    ) {
        WifiIcon(isRight = true)
        Body2Text(
            text = stringResource(R.string.connection_wifi),
            padding = PaddingValues(),
        )
        WifiIcon(isRight = false)
    }
}

/**
 * Declared on RowScope because weight(1f) is only available inside a Row. Both icons then take
 * equal shares of the leftover width.
 */
@Composable
private fun RowScope.WifiIcon(isRight: Boolean) {
    Icon(
        modifier = Modifier
            .size(20.dp)
            .rotate(if (isRight) 90f else -90f)
            .weight(1f),
        painter = painterResource(id = R.drawable.ic_wlan),
        contentDescription = null,
        tint = ThemeAccessor.colors.icon
    )
}

/**
 * A thin rounded bar that spans the column's width, with vertical padding above and below.
 */
@Composable
private fun LanConnectionLine(): Unit = with(ThemeAccessor) {
    val borderThickness = 4.dp
    Box(
        modifier = Modifier
            .padding(vertical = spacings.linePadding)
            .fillMaxWidth()
            .height(borderThickness)
            .clip(shapes.rounded)
            .background(colors.connectionLine)
    )
}
