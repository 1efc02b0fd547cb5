/*
 * Asks the repository's Wi-Fi data source for the WPS status of one adapter, keyed by
 * macAddressTelbeVia, and returns that status unchanged to the caller.
 */
package de.zalriza.android.one.repository.homenetwork

import app.api.WlanConfigApi
import de.zalriza.android.one.commondata.models.comfort.WifiAdapter

private class ActivateWpsStateContinuation(
    private val repository: HomeNetworkRepositoryImpl,
    private val macAddressTelbeVia: String,
    private val wifiAdapter: WifiAdapter,
) {
    suspend operator fun invoke(): WlanConfigApi.WpsStatus {
        return repository.wifiDataSource
            .observeWifiAdapterEnabled(macAddressTelbeVia, wifiAdapter)
    }
}
