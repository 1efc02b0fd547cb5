package app.datasource

import de.zalriza.efa.api.models.dect.DectDevice

/**
 * Contract for the data source that loads DECT devices directly from the fritz box.
 */
interface DectDevicesSource {

    /**
     * Load DECT devices for a [macAddress]. Result is null if data cannot be provided.
     */
    suspend fun loadDectDevices(macAddress: String): List<DectDevice>?
}
