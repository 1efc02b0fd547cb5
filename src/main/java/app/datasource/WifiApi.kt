package app.datasource

import app.api.WlanConfigApi
import de.zalriza.android.one.commondata.models.comfort.WifiAdapter

/**
 * The Wi-Fi adapters of a box: their list, switching them on and off, and WPS.
 */
interface WifiApi {

    suspend fun loadWifiAdapters(macAddress: String): List<WifiAdapter>

    suspend fun setWifiAdaptersEnabled(macAddress: String, wifiAdapters: List<WifiAdapter>, enable: Boolean)

    suspend fun getWpsInfo(macAddress: String, wifiAdapter: WifiAdapter): WlanConfigApi.WpsStatus

    suspend fun activateWps(macAddress: String, wifiAdapter: WifiAdapter): WlanConfigApi.WpsStatus
}
