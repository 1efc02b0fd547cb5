/*
 * Reads the WiFi adapters for a MAC address from wifiDataSource. A null result goes back to the
 * caller unchanged.
 */
package de.zalriza.android.one.repository.homenetwork

import de.zalriza.android.one.commondata.models.comfort.WifiAdapter

private suspend fun HomeNetworkRepositoryImpl.fetchWifiAdapters(
    macAddressTelbeVia: String
): List<WifiAdapter>? = wifiDataSource.getWifiAdapters(macAddressTelbeVia)
