/*
 * Builds the interface list by passing the devices, the MAC address string and the mesh nodes
 * unchanged to NetworkDeviceInterfaceHelper.buildInterfaces, and returns that helper's result as
 * is.
 */
package de.zalriza.android.one.repository.homenetwork

import de.zalriza.android.one.commondata.models.homenetwork.NetworkDevice
import de.zalriza.android.one.commondata.models.homenetwork.NetworkDeviceInterface
import de.zalriza.android.one.repository.homenetwork.utils.NetworkDeviceInterfaceHelper
import de.zalriza.efa.api.models.homenetwork.MeshNode

fun buildNetworkDeviceInterfaces(
    networkDevices: List<NetworkDevice>,
    macAddressTelbeVia: String,
    meshNodes: List<MeshNode>
): List<NetworkDeviceInterface> {
    return NetworkDeviceInterfaceHelper.buildInterfaces(
        networkDevices,
        macAddressTelbeVia,
        meshNodes
    )
}
