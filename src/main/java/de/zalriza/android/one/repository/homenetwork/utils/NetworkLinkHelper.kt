/*
 * Builds the network links of a mesh by walking it depth-first from the master node.
 * createNetworkLinksFromMeshNodes loads the box's devices and interfaces from the home network
 * repository and passes them to createNetworkLinks. That method indexes nodes and interfaces into
 * maps and starts addLinksRecursively at the master. All recursion levels share one mutable result
 * list, which collects the links and, through its duplicate check, keeps the walk from taking a
 * link twice.
 */
package de.zalriza.android.one.repository.homenetwork.utils

import de.zalriza.android.one.commondata.models.homenetwork.NetworkDevice
import de.zalriza.android.one.commondata.models.homenetwork.NetworkDeviceInterface
import de.zalriza.android.one.commondata.models.homenetwork.NetworkLink
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.efa.api.models.homenetwork.MeshNode
import de.zalriza.efa.api.models.homenetwork.MeshRole
import app.mapper.MeshNodeMapper

object NetworkLinkHelper {

    /**
     * Adds each connected link of currentMeshNode, then recurses into the node at the other end
     * with currentMeshNode as its parent. The walk ends because a link is taken only once and a
     * link back to the parent is never followed.
     */
    private fun addLinksRecursively(
        macAddressTelbeVia: String,
        currentMeshNode: MeshNode?,
        parent: MeshNode?,
        networkDevices: List<NetworkDevice>,
        meshNodeIdMap: Map<String, MeshNode>,
        networkDeviceInterfaceIdMap: Map<String, NetworkDeviceInterface>,
        resultList: MutableList<NetworkLink>
    ) {
        // A duplicate is detected by comparing each collected link's description with this link's
        // uid.
        currentMeshNode?.nodeInterfaces?.filterNotNull()?.forEach { ni ->
            ni.nodeLinks.forEach { links ->
                // links that are already part of the result are skipped
                if (links.isConnected && resultList.none { it.description == links.uid }) {
                    val link = with(MeshNodeMapper) { links.toNetworkLink(macAddressTelbeVia) }
                    // Picks the endpoint that is not the current node; a link whose two endpoints
                    // both equal the current node yields null and is never added.
                    val node = if (links.node1Uid != currentMeshNode.uid) {
                        meshNodeIdMap[links.node1Uid]
                    } else if (links.node2Uid != currentMeshNode.uid) {
                        meshNodeIdMap[links.node2Uid]
                    } else {
                        null
                    }
                    // A switch match is tried first; the MAC address lookup is only a fallback for
                    // nodes whose model is not "Switch".
                    var device = NetworkDeviceHelper.findSwitchDevice(currentMeshNode, networkDevices)
                    if (currentMeshNode.deviceModel != "Switch" && device == null) {
                        device = NetworkDeviceHelper.findByMacAddress(networkDevices, currentMeshNode.deviceMacAddress)
                    }
                    device?.let { link.setTargetDevice(it) }
                    var neighbourDevice = NetworkDeviceHelper.findSwitchDevice(node, networkDevices)
                    if (node?.deviceModel != "Switch" && neighbourDevice == null) {
                        neighbourDevice = NetworkDeviceHelper.findByMacAddress(networkDevices, node?.deviceMacAddress)
                    }
                    neighbourDevice?.let { link.setSourceDevice(it) }
                    // The current node's side becomes the target and the neighbour's side the
                    // source, matching the device assignment above: when the neighbour is node1,
                    // interface2 is the target.
                    if (links.node1Uid != currentMeshNode.uid) {
                        networkDeviceInterfaceIdMap[links.nodeInterface2Uid]?.let { link.target = it }
                        networkDeviceInterfaceIdMap[links.nodeInterface1Uid]?.let { link.source = it }
                    } else if (links.node2Uid != currentMeshNode.uid) {
                        networkDeviceInterfaceIdMap[links.nodeInterface1Uid]?.let { link.target = it }
                        networkDeviceInterfaceIdMap[links.nodeInterface2Uid]?.let { link.source = it }
                    }
                    // The link is kept only if a neighbour exists, it is not the parent just left,
                    // and the two devices' signal strengths differ.
                    if (node != null && node.uid != parent?.uid && device?.signalStrength != neighbourDevice?.signalStrength) {
                        // a link is skipped when both the parent and the linked node have a powerline interface
                        val isBothPlc: Boolean = parent?.nodeInterfaces?.run {
                            isNotEmpty() && any { it.interfaceType == MeshNode.Type.PLC }
                        } ?: false && node.nodeInterfaces.let { nodeNics ->
                            nodeNics.isNotEmpty() && nodeNics.any { it.interfaceType == MeshNode.Type.PLC }
                        }
                        if (!isBothPlc) {
                            resultList.add(link)
                            addLinksRecursively(
                                macAddressTelbeVia,
                                node,
                                currentMeshNode,
                                networkDevices,
                                meshNodeIdMap,
                                networkDeviceInterfaceIdMap,
                                resultList
                            )
                        }
                    }
                }
            }
        }
    }

    suspend fun createNetworkLinksFromMeshNodes(
        macAddressTelbeVia: String,
        meshNodes: List<MeshNode>,
    ): List<NetworkLink> {
        val networkDevices = RepositoryProvider.getHomeNetworkRepository().fetchNetworkDevices(macAddressTelbeVia)
        val networkDeviceInterfaces =
            RepositoryProvider.getHomeNetworkRepository().getNetworkDeviceInterfaces(macAddressTelbeVia)
        return createNetworkLinks(networkDevices, networkDeviceInterfaces, macAddressTelbeVia, meshNodes)
    }

    /**
     * Returns an empty list when meshNodes is null or holds no MASTER node; only the first master
     * found is used as the root.
     */
    fun createNetworkLinks(
        networkDevices: List<NetworkDevice>,
        networkDeviceInterfaces: List<NetworkDeviceInterface>,
        macAddressTelbeVia: String,
        meshNodes: List<MeshNode>?
    ): List<NetworkLink> {
        return meshNodes
            ?.firstOrNull { it.meshRole == MeshRole.MASTER }?.let { masterNode ->

                val meshNodeIdMap = MeshNodeHelper.mapByMacAddress(meshNodes)
                val networkDeviceInterfaceIdMap =
                    NetworkDeviceInterfaceHelper.mapByKey(networkDeviceInterfaces)
                val list = mutableListOf<NetworkLink>()

                addLinksRecursively(
                    macAddressTelbeVia,
                    masterNode,
                    null,
                    networkDevices,
                    meshNodeIdMap,
                    networkDeviceInterfaceIdMap,
                    list
                )
                // Returns a read-only copy, so callers cannot change the list that the recursion
                // filled.
                list.toList()
            } ?: emptyList()
    }
}
