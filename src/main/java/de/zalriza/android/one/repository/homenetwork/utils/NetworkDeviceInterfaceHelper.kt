/*
 * Builds network device interfaces from mesh nodes and attaches each one to the network device
 * that owns it. createNetworkDeviceInterfacesFromMeshNodes loads the stored devices for
 * macAddressTelbeVia and passes them to buildInterfaces. buildInterfaces walks the interfaces of
 * every node, keeps those with a connected link and resolves their owners through
 * NetworkDeviceHelper.
 */
package de.zalriza.android.one.repository.homenetwork.utils

import de.zalriza.android.one.commondata.models.homenetwork.NetworkDevice
import de.zalriza.android.one.commondata.models.homenetwork.NetworkDeviceInterface
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.efa.api.models.homenetwork.MeshNode
import app.mapper.NetworkInterfaceMapper

internal object NetworkDeviceInterfaceHelper {
    fun mapByKey(networkDeviceInterfaces: List<NetworkDeviceInterface>?) =
        mutableMapOf<String, NetworkDeviceInterface>().apply {
            // Interfaces are keyed by interfaceName, so a duplicate keeps the last entry, and a
            // null list gives an empty map.
            networkDeviceInterfaces?.forEach { networkDeviceInterface ->
                put(networkDeviceInterface.interfaceName, networkDeviceInterface)
            }
        }

    suspend fun createNetworkDeviceInterfacesFromMeshNodes(
        macAddressTelbeVia: String,
        meshNodes: List<MeshNode>,
    ): List<NetworkDeviceInterface> =
        RepositoryProvider.homeNetworkRepository.fetchNetworkDevices(macAddressTelbeVia)
            .let { networkDevices ->
                buildInterfaces(networkDevices, macAddressTelbeVia, meshNodes)
            }

    fun buildInterfaces(
        networkDevices: List<NetworkDevice>,
        macAddressTelbeVia: String,
        meshNodes: List<MeshNode>?,
    ): MutableList<NetworkDeviceInterface> = mutableListOf<NetworkDeviceInterface>().apply {
        meshNodes?.forEach { meshNode ->
            var owner = NetworkDeviceHelper.findSwitchDevice(meshNode, networkDevices)
            meshNode.nodeInterfaces.filterNotNull().forEach { nodeInterface ->
                if (nodeInterface.nodeLinks.isEmpty()) {
                    // interface is not connected
                    return@forEach
                }
                // At most one interface object is created per node interface, on its first
                // connected link; links that are not connected are skipped.
                for (nodeLink in nodeInterface.nodeLinks) {
                    if (!nodeLink.isConnected) {
                        continue
                    }
                    with(NetworkInterfaceMapper) {
                        nodeInterface.toNetworkDeviceInterface(macAddressTelbeVia)
                    }.apply {
                        if (meshNode.deviceModel != "Switch" && owner == null) {
                            owner =
                                NetworkDeviceHelper.findByMacAddress(
                                    networkDevices,
                                    nodeInterface.macAddress,
                                )
                        }
                        owner?.let { setOwner(it) }
                        // The interface is added to the result even when no owner was found.
                        add(this)
                    }
                    // interface is connected, one connected link stops the search
                    break
                }
            }
        }
    }
}
