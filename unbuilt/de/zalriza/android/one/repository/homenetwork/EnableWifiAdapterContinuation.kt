/*
 * Switches a whole list of Wi-Fi adapters on or off in a single data source call, keyed by
 * macAddressTelbeVia; enable picks the direction.
 */
package de.zalriza.android.one.repository.homenetwork

import de.zalriza.android.one.commondata.models.comfort.WifiAdapter

private class EnableWifiAdapterContinuation(
    private val repository: HomeNetworkRepositoryImpl,
    private val macAddressTelbeVia: String,
    private val wifiAdapters: List<WifiAdapter>,
    private val enable: Boolean,
) {
    suspend operator fun invoke() {
        repository.wifiDataSource
            .setWifiAdaptersEnabled(macAddressTelbeVia, wifiAdapters, enable)
    }
}
