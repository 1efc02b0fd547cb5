package app.datasource

/**
 * Contract for the data source that renames friendly names
 */
interface RenameFriendlyNameSource {

    /**
     * Renames a friendly name with the [macAddress] of the fritz box.
     * [ipAddress] is the address of the remote device, [name] its new name.
     */
    suspend fun renameFriendlyName(macAddress: String, ipAddress: String, name: String)
}
