/*
 * Renames a device on a box. The MAC address picks the client from the shared connection manager,
 * and the device's IP address and new name go to the home network API's setHostProperty. Errors
 * from that call are logged and rethrown.
 */
package app.datasource

import client.FritzBoxClient
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.network.boxconnection.BoxConnectionManagerProvider

/**
 * [RenameFriendlyNameSource] that changes device names directly on the fritz box.
 */
class RenameFriendlyNameDataSource : RenameFriendlyNameSource {
    override suspend fun renameFriendlyName(macAddress: String, ipAddress: String, name: String) {

        // This lookup is outside the try below, so its failures propagate without the error log.
        val client = BoxConnectionManagerProvider.manager.getClient(macAddress)

        renameFriendlyNameOnBox(
            client,
            ipAddress,
            name
        )
    }

    /**
     * Being public, this also works with a client the caller already holds. It catches Throwable,
     * so errors as well as exceptions are logged and then rethrown unchanged.
     */
    suspend fun renameFriendlyNameOnBox(telbeViaClient: FritzBoxClient, ipAddress: String, name: String) {
        try {
            val serviceApi = telbeViaClient.homeNetworkApi
            serviceApi.setHostProperty(ipAddress, name)
        }
        catch (e: Throwable) {
            Logger.e(TAG, "Something went wrong.", e)
            throw e
        }
    }

    companion object {

        private const val TAG = "RenameFriendlyNameDataSource"
    }
}
