package app.datasource

import de.zalriza.efa.api.models.homenetwork.MeshNode

/**
 * Contract for the data source that loads MeshNode directly from the fritz box.
 */
interface MeshNodesSource {

    /**
     * Load MeshNodes for a [macAddress]. Result is null if data cannot be provided.
     */
    suspend fun loadMeshNodes(macAddress: String): List<MeshNode>?
}
