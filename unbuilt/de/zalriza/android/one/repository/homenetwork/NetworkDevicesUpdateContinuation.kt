/*
 * Applies mesh node data, reloads all network devices, caches them, then updates from the cached
 * list.
 */
package de.zalriza.android.one.repository.homenetwork

import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.homenetwork.utils.NetworkDeviceHelper
import de.zalriza.efa.api.models.homenetwork.MeshNode

suspend fun HomeNetworkRepositoryImpl.updateNetworkDevicesFromMeshNodes(
    macAddressTelbeVia: String,
    meshNodes: List<MeshNode>?
): Unit {
    // A null list skips only the mesh update; the reload and caching below still run.
    meshNodes?.let {
        NetworkDeviceHelper.updateNetworkDevicesFromMeshNode(
            macAddressTelbeVia,
            it
        )
    }
    val networkDevices =
        RepositoryProvider.getHomeNetworkRepository().getAllNetworkDevices(macAddressTelbeVia)
    setCachedNetworkDevices(networkDevices)
    // Must follow setCachedNetworkDevices so that it reads the list just stored.
    updateTelbeViaFromDevicesOf(macAddressTelbeVia, getCachedNetworkDevicesList())
    return Unit
}
