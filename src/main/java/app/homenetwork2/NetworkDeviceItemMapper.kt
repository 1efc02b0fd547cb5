package app.homenetwork2

import android.content.Context
import app.homenetwork.cards.NetworkDeviceCardMapper
import app.network4.ConnectionMedium
import app.network4.InterfaceType
import de.zalriza.android.one.commondata.models.homenetwork.NetworkDevice
import de.zalriza.android.one.commondata.models.homenetwork.NetworkLink
import mesh.MeshDetailNode
import mesh.WelreVexNode.Connection
import mesh.WelreVexNode.ConnectionType2 as ConnectionType
import mesh.WelreVexNode.WifiBand
import wan.WanProperties

/**
 * Builds a flat list of device items with header info.
 * Parses the entire parent device chain, with the WAN item first.
 * Each device in the chain gets its own header with device info.
 */
fun NetworkDevice.buildDeviceItems(
    wanProperties: WanProperties?,
    context: Context
): List<MeshDetailNode> {
    // Final order: the WAN item, then the top-most parent, down to this device last.
    val result = mutableListOf<MeshDetailNode>()

    // Process this device and its parent chain
    processDeviceChain(result, context, this, emptyList())

    // Add WAN at the front; without WAN data it is shown as having no internet
    if (wanProperties != null) {
        // Rates are divided by 1,000,000 with integer division, so 250000000 becomes 250 and
        // 999999 becomes 0. A missing rate becomes 0.
        val downstreamMbps = wanProperties.wanBitrateDownstream?.let { it / 1000 / 1000 } ?: 0L
        val upstreamMbps = wanProperties.wanBitrateUpstream?.let { it / 1000 / 1000 } ?: 0L
        val downstream = Connection(false, ConnectionType.DOWN_STREAM, WifiBand.NONE, downstreamMbps.toInt())
        val upstream = Connection(false, ConnectionType.UP_STREAM, WifiBand.NONE, upstreamMbps.toInt())
        // An unknown link type falls back to the OTHER medium's name. The medium text is carried
        // in the ipAddress field.
        val medium = wanProperties.wanLinkType?.let {
            context.getString(it.displayNameId)
        } ?: context.getString(ConnectionMedium.OTHER.displayNameId)

        // Index 0 puts the WAN item ahead of the whole device chain.
        result.add(
            0,
            MeshDetailNode(
                modelName = "",
                displayName = context.resources.getString(R.string.home_network_internet),
                ipAddress = medium,
                connections = listOf(downstream, upstream),
                isAvmDevice = false,
                isLldpSwitch = false
            )
        )
    } else {
        // These connections carry no bitrate, and the no-internet text takes the place of the
        // medium.
        val downstream =
            Connection(false, ConnectionType.DOWN_STREAM, WifiBand.NONE)
        val upstream =
            Connection(false, ConnectionType.UP_STREAM, WifiBand.NONE)
        result.add(
            0,
            MeshDetailNode(
                modelName = "",
                displayName = context.resources.getString(R.string.home_network_internet),
                ipAddress = context.resources.getString(R.string.home_network_no_internet),
                connections = listOf(downstream, upstream),
                isAvmDevice = false,
                isLldpSwitch = false
            )
        )
    }

    return result
}

/**
 * Creates a MeshDetailNode from a NetworkDevice.
 */
private fun createDeviceItem(
    context: Context,
    device: NetworkDevice,
    connections: List<Connection>
): MeshDetailNode {
    // modelName is empty when there is no MAC. ipAddress carries the device name, then the IPv6
    // address, then empty. processDeviceChain matches parents against this name.
    return MeshDetailNode(
        modelName = device.getMacAddress().orEmpty(),
        displayName = with(NetworkDeviceCardMapper) { device.getDisplayName(context) },
        ipAddress = device.name ?: device.ipv6Address.orEmpty(),
        connections = connections,
        meshRole = device.connectionType,
        isAvmDevice = device.isRepeater,
        isLldpSwitch = false
    )
}

/**
 * Converts a NetworkLink to a Connection.
 * - type: connection type of the link (WLAN/PLC/LAN)
 * - usesWifiBand: derived from the source interface (2.4, 5 or 6 GHz band)
 * - downstream: taken from the target interface
 */
private fun toConnectionItem(link: NetworkLink): Connection {
    // Any other link type is treated as LAN.
    val type = when (link.linkType) {
        InterfaceType.WLAN -> ConnectionType.WLAN
        InterfaceType.PLC -> ConnectionType.POWERLINE
        InterfaceType.LAN -> ConnectionType.LAN
        else -> ConnectionType.LAN
    }
    // The first matching flag wins, so the order of these checks decides the band.
    val usesWifiBand = when {
        link.source?.isBridged == true -> WifiBand.BAND_2_4
        link.source?.isVirtual == true -> WifiBand.BAND_5
        link.source?.isDhcp == true -> WifiBand.BAND_6
        else -> WifiBand.NONE
    }
    // A missing target counts as not downstream.
    val downstream = link.target?.isConnected == true
    return Connection(
        weak = downstream,
        type = type,
        wifiBandType = usesWifiBand,
        speed = link.cost
    )
}

/**
 * Processes a device and its parent chain recursively.
 * Each device gets its own header. Child devices are processed first.
 *
 * @param result The mutable list to add items to
 * @param device The current device to process
 * @param context Context for string resources
 * @param connectionsToParent Connections of the previously processed child device (empty for the first device)
 */
private fun processDeviceChain(
    result: MutableList<MeshDetailNode>,
    context: Context,
    device: NetworkDevice,
    connectionsToParent: List<Connection>
) {
    // This device's links become the parent's connections on the next level. Null links give an
    // empty list.
    val connectionsToThisDevice = device.links
        ?.map { toConnectionItem(it) }
        .orEmpty()

    // Create header with the device itself, including connections to parent
    val deviceItem = createDeviceItem(context, device, connectionsToParent)
    // An item equal to one already listed is not added twice.
    if (!result.contains(deviceItem)) {
        // Each device is inserted at the front, so every parent ends up above its child.
        result.add(0, deviceItem)
    }

    // Find parent device and process recursively
    val parentDevice = device.parentDevices.firstOrNull()

    // Only the first parent is followed, so a device with several parents shows a single chain.
    if (parentDevice != null) {
        // Stops when the parent's ipAddress value, built as in createDeviceItem, already appears
        // as an item's ipAddress. This ends the walk on loops in the parent chain.
        if (result.any { it.ipAddress == (parentDevice.name ?: parentDevice.ipv6Address.orEmpty()) }) {
            return
        }

        processDeviceChain(result, context, parentDevice, connectionsToThisDevice)
    }
}
