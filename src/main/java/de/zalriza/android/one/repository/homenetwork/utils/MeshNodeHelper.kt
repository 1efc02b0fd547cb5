/*
 * Looks up mesh nodes from the API. One function indexes a node list by uid, and the other picks
 * the first node whose deviceMacAddress matches a given address or list of addresses.
 */
package de.zalriza.android.one.repository.homenetwork.utils

import de.zalriza.android.branolia.core.domain.utils.MacAddressUtils
import de.zalriza.efa.api.models.homenetwork.MeshNode

internal object MeshNodeHelper {
    fun mapByMacAddress(meshNodes: List<MeshNode>?): Map<String, MeshNode> =
        mutableMapOf<String, MeshNode>().apply {
            // Nodes are keyed by uid, so a later node with the same uid replaces the earlier one,
            // and a null list gives an empty map.
            meshNodes?.forEach { meshNode ->
                put(meshNode.uid, meshNode)
            }
        }

    fun findMeshNode(
        meshNodes: List<MeshNode>,
        macAddress: String?,
        macAddressList: List<String>?,
    ): MeshNode? {
        return meshNodes.firstOrNull { meshNode ->
            when {
                // A non-empty list takes precedence, so macAddress is ignored whenever the list
                // has entries; when neither is given, no node matches and the result is null.
                !macAddressList.isNullOrEmpty() -> {
                    MacAddressUtils.endsWithAnyMac(
                        meshNode.deviceMacAddress,
                        macAddressList,
                    )
                }

                !macAddress.isNullOrEmpty() -> {
                    MacAddressUtils.macAddressesMatch(meshNode.deviceMacAddress, macAddress)
                }

                else -> {
                    false
                }
            }
        }
    }
}
