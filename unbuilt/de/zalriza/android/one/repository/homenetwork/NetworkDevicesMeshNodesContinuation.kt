/*
 * Returns the data source's mesh nodes for the MAC address unchanged, which may be null.
 */
package de.zalriza.android.one.repository.homenetwork

import de.zalriza.efa.api.models.homenetwork.MeshNode

suspend fun HomeNetworkRepositoryImpl.loadNetworkDevicesMeshNodes(
    macAddressTelbeVia: String
): List<MeshNode>? {
    return getMeshNodesDataSource().loadMeshNodes(macAddressTelbeVia)
}
