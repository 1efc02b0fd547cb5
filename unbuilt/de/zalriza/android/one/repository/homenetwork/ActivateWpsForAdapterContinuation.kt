/*
 * Stamps each stored Wi-Fi adapter access entry with the start time of the WPS activation and
 * writes every entry back through the TelbeVia repository.
 */
package de.zalriza.android.one.repository.homenetwork

import de.zalriza.android.one.commondata.models.comfort.WifiAdapter
import de.zalriza.android.one.repository.RepositoryProvider

private class ActivateWpsForAdapterContinuation(
    private val repository: HomeNetworkRepositoryImpl,
    private val wifiAdapter: WifiAdapter,
    private val startTime: Long,
) {
    suspend operator fun invoke() {
        // Only the database WifiAdapter model carries macA; any other adapter type falls back to
        // an empty string as the lookup key.
        val macAddressTelbeVia = (wifiAdapter as? de.zalriza.android.one.database.models.WifiAdapter)?.macA ?: ""
        repository.getStoredWifiAdaptersAccess(macAddressTelbeVia).forEach {
            // Each entry is changed in place, then saved with one update call.
            it.timestamp = startTime
            RepositoryProvider.getTelbeViaRepository().updateWifiAdapter(it)
        }
    }
}
