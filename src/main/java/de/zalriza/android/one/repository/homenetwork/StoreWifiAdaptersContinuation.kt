/*
 * Stores the given WiFi adapters by delegating to the repository's saveWifiAdapters, keyed by the
 * MAC address string passed in.
 */
package de.zalriza.android.one.repository.homenetwork

import de.zalriza.android.one.commondata.models.comfort.WifiAdapter

private suspend fun HomeNetworkRepositoryImpl.storeWifiAdapters(
    macAddressTelbeVia: String, data: List<WifiAdapter>
) {
    saveWifiAdapters(macAddressTelbeVia, data)
}
