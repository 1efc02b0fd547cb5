/*
 * Writes each given Wi-Fi adapter back through the TelbeVia repository, one update per adapter in
 * list order; an empty list makes no calls.
 */
package de.zalriza.android.one.repository.homenetwork

import de.zalriza.android.one.commondata.models.comfort.WifiAdapter
import de.zalriza.android.one.repository.RepositoryProvider

private class EnableWifiAdaptersContinuation(
    private val wifiAdapters: List<WifiAdapter>,
) {
    suspend operator fun invoke() {
        wifiAdapters.forEach {
            RepositoryProvider.getTelbeViaRepository().updateWifiAdapter(it)
        }
    }
}
