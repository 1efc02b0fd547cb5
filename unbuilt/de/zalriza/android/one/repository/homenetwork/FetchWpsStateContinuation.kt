/*
 * Asks wifiDataSource for the WPS status of one adapter, identified by the MAC address and
 * adapter. It runs without suspending.
 */
package de.zalriza.android.one.repository.homenetwork

import app.api.WlanConfigApi
import de.zalriza.android.one.commondata.models.comfort.WifiAdapter

private fun HomeNetworkRepositoryImpl.fetchWpsState(
    macAddressTelbeVia: String, wifiAdapter: WifiAdapter
): WlanConfigApi.WpsStatus = wifiDataSource.getWpsState(macAddressTelbeVia, wifiAdapter)
