package app.datasource

import wan.AddonInfo

/**
 * Contract for the data source that loads AddonInfo directly from the fritz box.
 */
interface AddonInfoSource {

    /**
     * Load AddonInfo for a [macAddress]. Result is null if data cannot be provided.
     */
    suspend fun loadAddonInfos(macAddress: String): AddonInfo?
}
