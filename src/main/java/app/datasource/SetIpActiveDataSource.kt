package app.datasource

import de.zalriza.android.one.network.boxconnection.BoxConnectionManagerProvider

/**
 * [SetIpActiveSource] that changes ip state directly on the fritz box.
 */
class SetIpActiveDataSource : SetIpActiveSource {

    override suspend fun setIpActive(macAddressTelbeVia: String, ip: String, isToBeActive: Boolean) {

        // No error handling here, so lookup and request failures reach the caller.
        BoxConnectionManagerProvider.manager.getClient(macAddressTelbeVia).homeNetworkApi.setHostBlocked(ip, isToBeActive)
    }
}
