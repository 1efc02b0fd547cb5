package app.datasource

import de.zalriza.efa.api.models.homenetwork.HostItem

/**
 * Contract for the data source that loads HostItems directly from the fritz box.
 */
interface HostItemSource {

    /**
     * Load HostItems for a [macAddress]. Result is null if data cannot be provided.
     */
    suspend fun loadHostItems(macAddress: String): List<HostItem>?
}
