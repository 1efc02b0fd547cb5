/*
 * Fetches the network devices the TelbeVia repository holds for macAddressTelbeVia and sets them
 * as the repository's cached network device list, replacing what was cached.
 */
package de.zalriza.android.one.repository.homenetwork

import de.zalriza.android.one.repository.RepositoryProvider

private class GetCachedNetworkDevicesContinuation(
    private val repository: HomeNetworkRepositoryImpl,
    private val macAddressTelbeVia: String,
) {
    suspend operator fun invoke() {
        val networkDeviceList = RepositoryProvider.getTelbeViaRepository().getNetworkDevices(macAddressTelbeVia)
        repository.setCachedNetworkDevices(networkDeviceList)
    }
}
