/*
 * Draws a Compose diagram of two devices joined by a line, with the layout picked by
 * ConnectionType2. DeviceConnection stacks, top to bottom, caption labels (ONT types only),
 * DeviceImagesRow with the two device icons, and ConnectionInterfacesRow with interface icons
 * linked by a drawn line. The connection type drives each branch: the left interface icon (LAN or
 * WAN), the default right device icon, the right device's size and the end padding of the mirrored
 * interface icon. For router types the default right icon comes from DeviceIconMapper, and a null
 * lookup throws IllegalStateException.
 */
package de.zalriza.android.one.pelririo.views

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import de.zalriza.android.one.pelririo.R
import icons.DeviceIconMapper
import androidx.compose.ui.text.style.TextAlign
import ui.theme.AvmThemeAccessor
import app.fds.textviews.captionRegular

/**
 * Draws the interface row: a left interface icon, then a weighted Box where the Canvas line and
 * the mirrored LAN icon share space, with the icon drawn over the line.
 */
@Composable
fun ConnectionInterfacesRow(connectionType: ConnectionType2, modifier: Modifier = Modifier) {
    // Captured here because the Canvas draw lambda is not composable, so the color resource is
    // resolved through the Context instead.
    val context = LocalContext.current
    Row(
        modifier =
            modifier
                .padding(
                    start = 0.dp,
                    top = AvmThemeAccessor.spacings.sectionSpacing,
                    end = 0.dp,
                    bottom = 13.dp,
                )
                .fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        // LAN_TO_* types show the LAN icon and WAN_TO_* types the WAN icon; as an exhaustive when
        // expression, a new enum value fails to compile until mapped here.
        val leftInterfaceEndIconRes = when (connectionType) {
            ConnectionType2.LAN_TO_LAN, ConnectionType2.LAN_TO_ONT -> R.drawable.ic_box_lan_interface
            ConnectionType2.WAN_TO_LAN, ConnectionType2.WAN_TO_ONT -> R.drawable.ic_box_wan_interface
        }
        Image(
            painterResource(leftInterfaceEndIconRes),
            contentDescription = null,
            modifier = Modifier.padding(start = 30.dp),
        )
        // weight(1f) gives this Box all width left after the left icon, so the line at 10dp
        // height, 3dp thick, spans that whole width.
        Box(
            modifier = Modifier.weight(1f),
        ) {
            // Connection line between the two interface icons
            Canvas(
                modifier = Modifier.fillMaxSize(),
                onDraw = {
                    drawLine(
                        color = Color(context.getColor(R.color.avm_color_secondary_200)),
                        start = Offset(
                            x = 0f,
                            y = 10.dp.toPx(),
                        ),
                        end = Offset(
                            x = size.width,
                            y = 10.dp.toPx(),
                        ),
                        strokeWidth = 3.dp.toPx(),
                    )
                },
            )
            // The mirrored LAN icon is used for every type; only its end padding changes, 36dp for
            // router types and 126dp for ONT types.
            Image(
                painterResource(R.drawable.ic_box_lan_interface_mirrored),
                contentDescription = null,
                modifier = Modifier.withConnectionPadding(connectionType),
            )
        }
    }
}

/**
 * Draws a row of two device icons with a line in between.
 *
 * The left device is given by [leftIconRes] and the right device by default depends on the given [connectionType].
 *
 * @param connectionType The [ConnectionType2] that defines the right device
 */
@Composable
fun DeviceConnection(
    leftIconRes: Int,
    connectionType: ConnectionType2,
    modifier: Modifier = Modifier,
    rightIconRes: Int = getRightDeviceIconRes(connectionType),
) {
    Column(
        modifier = modifier,
    ) {
        // Only the two ONT types add this caption row, so their layout is one row taller.
        if (connectionType == ConnectionType2.LAN_TO_ONT || connectionType == ConnectionType2.WAN_TO_ONT) {
            OntDeviceLabels()
        }
        // rightIconRes is passed on as given, but connectionType is still needed here to decide
        // the right icon's size.
        DeviceImagesRow(
            leftIconRes = leftIconRes,
            rightIconRes = rightIconRes,
            connectionType = connectionType,
        )
        // The caller's modifier applies to the Column only; this row gets its default Modifier.
        ConnectionInterfacesRow(connectionType)
    }
}

@Composable
fun DeviceImagesRow(
    leftIconRes: Int,
    rightIconRes: Int,
    connectionType: ConnectionType2,
    modifier: Modifier = Modifier,
) {
    // Bottom alignment lines up the lower edges when the right icon keeps its intrinsic size (ONT
    // types) and so differs in height from the left one.
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Bottom,
    ) {
        // The left device is always 72dp; the right one matches it only for router types.
        Image(
            painter = painterResource(leftIconRes),
            contentDescription = null,
            modifier = Modifier.size(72.dp),
        )
        Image(
            painter = painterResource(rightIconRes),
            contentDescription = null,
            modifier = Modifier.withRightDeviceSize(connectionType),
        )
    }
}

@Composable
private fun OntDeviceLabels() {
    // SpaceAround spaces the two fixed-width captions, 100dp and 80dp, with the second one
    // right-aligned inside its width.
    Row(
        modifier = Modifier
            .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = AvmThemeAccessor.spacings.itemSpacing)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceAround,
        verticalAlignment = Alignment.Bottom,
    ) {
        captionRegular(
            text = stringResource(id = de.zalriza.android.one.pelririo.R.string.firmware_update_completed_glasfaser_connected),
            modifier = Modifier.width(100.dp),
        )
        captionRegular(
            text = stringResource(id = de.zalriza.android.one.pelririo.R.string.firmware_update_completed_not_activated),
            modifier = Modifier.width(80.dp),
            textAlign = TextAlign.End,
        )
    }
}

/**
 * Returns the right device icon resource for the given connection
 */
private fun getRightDeviceIconRes(connectionType: ConnectionType2): Int {
    return when (connectionType) {
        ConnectionType2.LAN_TO_LAN, ConnectionType2.WAN_TO_LAN -> {
            // The default for rightIconRes is evaluated only when the caller omits it, so this
            // throw can happen only for router types called without an explicit icon.
            DeviceIconMapper
                .getIconResId(
                    model = "ROUTER",
                    size = DeviceIconMapper.IconSize.COLORED_MEDIUM,
                )
                ?: throw IllegalStateException("No rightDevice defined for connectionType $connectionType")
        }

        // ONT types use a fixed local drawable and cannot throw.
        ConnectionType2.LAN_TO_ONT, ConnectionType2.WAN_TO_ONT -> {
            R.drawable.ic_box_glasfaser_ont
        }
    }
}

/**
 * Adds the padding specific for each connection
 */
private fun Modifier.withConnectionPadding(connectionType: ConnectionType2): Modifier {
    return when (connectionType) {
        ConnectionType2.LAN_TO_LAN, ConnectionType2.WAN_TO_LAN -> this.padding(end = 36.dp)
        // ONT types push the mirrored icon's end edge 126dp in versus 36dp for router types, 90dp
        // more.
        ConnectionType2.LAN_TO_ONT, ConnectionType2.WAN_TO_ONT -> this.padding(end = 126.dp)
    }
}

/**
 * Helper function for drawing the right device at the correct size.
 */
private fun Modifier.withRightDeviceSize(connectionType: ConnectionType2): Modifier {
    return when (connectionType) {
        ConnectionType2.LAN_TO_LAN, ConnectionType2.WAN_TO_LAN -> this.size(72.dp)
        // The modifier is returned unchanged, so the ONT image is drawn at its drawable's
        // intrinsic size.
        ConnectionType2.LAN_TO_ONT, ConnectionType2.WAN_TO_ONT -> this
    }
}
