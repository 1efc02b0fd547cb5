package de.zalriza.android.one.pelririo.views

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * How a new repeater connects to the mesh node it was given: the node (the box when it is no
 * existing mesh node, else a repeater), the link of [interfaceType], then the new repeater.
 * [nodeId] and [numberOfChildNodes] name the node; the drawing is the same for each.
 */
@Composable
fun ConnectionMethodRow(
    nodeId: Int,
    numberOfChildNodes: Int,
    interfaceType: InterfaceType,
    isExistingMeshNode: Boolean,
    modifier: Modifier = Modifier,
) {
    RepeaterConnectionMethod(
        connectionType = if (isExistingMeshNode) R.drawable.ic_device_repeater_large else R.drawable.ic_product_telbevia,
        secondaryConnectionType = R.drawable.ic_device_repeater_large,
        routerToRepeaterConnectionType = interfaceType,
        isWired = interfaceType == InterfaceType.LAN,
        modifier = modifier,
    )
}

/**
 * How the box and the repeater of a mesh set are joined: by Wi-Fi or by LAN.
 * [hasMultipleLanPorts] is part of the device's config; the drawing is the same for both.
 */
@Composable
fun ConnectionMethodItem(
    @DrawableRes aTelbeViaIcon: Int,
    @DrawableRes aFritzRepeaterIcon: Int,
    interfaceType: InterfaceType,
    hasMultipleLanPorts: Boolean,
    modifier: Modifier = Modifier,
) {
    RepeaterConnectionMethod(
        connectionType = aTelbeViaIcon,
        secondaryConnectionType = aFritzRepeaterIcon,
        routerToRepeaterConnectionType = interfaceType,
        isWired = interfaceType == InterfaceType.LAN,
        modifier = modifier,
    )
}
