package app.datasource

/**
 * Contract for the data source that changes the active state of the ip
 */
interface SetIpActiveSource {

    /**
     * Updates the ip with the [ip] on the fritz box with the [macAddressTelbeVia]
     * to be [isToBeActive]
     */
    suspend fun setIpActive(macAddressTelbeVia: String, ip: String, isToBeActive: Boolean)
}
