/*
 * Talks to the box identified by a MAC address through the WLAN config client of the shared
 * connection manager, fetched anew for every call. Adapter interface types, WPS modes and WPS
 * statuses are mapped between the app's enums and the client's enums by constant name.
 */
package app.datasource

import app.api.WlanConfigApi
import de.zalriza.android.one.commondata.models.comfort.WifiAdapter
import de.zalriza.android.one.network.boxconnection.BoxConnectionManagerProvider
import de.zalriza.efa.api.exceptions.FeatureUnavailableException

/**
 * [WifiApi] that reads and changes the Wi-Fi adapters directly on the fritz box.
 */
class WifiDataSource : WifiApi {

    private fun wlanApi(macAddress: String): WlanConfigApi =
        BoxConnectionManagerProvider.manager.getClient(macAddress).wlanConfigApi

    /**
     * Uses valueOf by name, so a type without an equally named WlanInterface constant throws
     * IllegalArgumentException.
     */
    private fun WifiAdapter.WifiInterfaceType.toWlanInterface() = WlanConfigApi.WlanInterface.valueOf(name)

    /**
     * One adapter per interface the box has, with its WPS state; an interface the box lacks is
     * left out.
     */
    override suspend fun loadWifiAdapters(macAddress: String): List<WifiAdapter> {
        val api = wlanApi(macAddress)
        return WifiAdapter.WifiInterfaceType.values().mapNotNull { type ->
            val info = try {
                // Only FeatureUnavailableException, or a null result, skips the type; other
                // failures, including one from getWpsInfo below, end the whole load.
                api.getWlanInfo(type.toWlanInterface())
            } catch (e: FeatureUnavailableException) {
                null
            } ?: return@mapNotNull null
            val wps = api.getWpsInfo(type.toWlanInterface())
            de.zalriza.android.one.database.models.WifiAdapter(
                macA = macAddress,
                type = type,
                ssid = info.ssid.orEmpty(),
                enabledState = info.isEnabled,
                wpsMode = WifiAdapter.WpsMode.valueOf(wps.wpsMode.name),
                wpsState = WifiAdapter.WpsStatus.valueOf(wps.wpsStatus.name),
            )
        }
    }

    override suspend fun setWifiAdaptersEnabled(macAddress: String, wifiAdapters: List<WifiAdapter>, enable: Boolean) {
        val api = wlanApi(macAddress)
        // Makes one call per adapter in list order; a failure stops the loop with the earlier
        // adapters already switched.
        wifiAdapters.forEach { api.setInterfaceEnabled(it.type.toWlanInterface(), enable) }
    }

    override suspend fun getWpsInfo(macAddress: String, wifiAdapter: WifiAdapter): WlanConfigApi.WpsStatus =
        wlanApi(macAddress).getWpsInfo(wifiAdapter.type.toWlanInterface()).wpsStatus

    override suspend fun activateWps(macAddress: String, wifiAdapter: WifiAdapter): WlanConfigApi.WpsStatus =
        wlanApi(macAddress).setWpsConfig(wifiAdapter.type.toWlanInterface(), WlanConfigApi.WpsMode.WPS_MODE_PBC).wpsStatus
}
