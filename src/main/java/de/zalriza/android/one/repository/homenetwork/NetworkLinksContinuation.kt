/*
 * Creates network links through NetworkLinkHelper, but only when both the device list and the
 * interface list are present.
 */
package de.zalriza.android.one.repository.homenetwork

import de.zalriza.android.one.commondata.models.homenetwork.NetworkDevice
import de.zalriza.android.one.commondata.models.homenetwork.NetworkDeviceInterface
import de.zalriza.android.one.commondata.models.homenetwork.NetworkLink
import de.zalriza.android.one.repository.homenetwork.utils.NetworkLinkHelper
import de.zalriza.efa.api.models.homenetwork.MeshNode

fun createNetworkLinks(
    networkDevices: List<NetworkDevice>?,
    networkDeviceInterfaces: List<NetworkDeviceInterface>?,
    macAddressTelbeVia: String,
    nonNullMeshNodes: List<MeshNode>
): List<NetworkLink>? {
    // If either list is null, the helper is never called and the result is null rather than an
    // empty list, so callers must handle null.
    return if (networkDevices != null && networkDeviceInterfaces != null)
        NetworkLinkHelper.createNetworkLinks(
            networkDevices,
            networkDeviceInterfaces,
            macAddressTelbeVia,
            nonNullMeshNodes
        ) else null
}
