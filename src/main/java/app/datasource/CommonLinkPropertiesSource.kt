package app.datasource

import wan.WanProperties

/**
 * Contract for the data source that loads CommonLinkProperties directly from the fritz box.
 */
interface CommonLinkPropertiesSource {

    /**
     * Load CommonLinkProperties for a [macAddress]. Result is null if data cannot be provided.
     */
    suspend fun loadCommonLinkProperties(macAddress: String): WanProperties?
}
