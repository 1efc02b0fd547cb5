/*
 * Reloads all DECT devices stored for macAddressTelbeVia and replaces the repository's cached DECT
 * list with that result.
 */
package de.zalriza.android.one.repository.homenetwork

private class GetCachedDectDevicesContinuation(
    private val repository: HomeNetworkRepositoryImpl,
    private val macAddressTelbeVia: String,
) {
    suspend operator fun invoke() {
        val dectDeviceList = repository.getAllDectDevices(macAddressTelbeVia)
        repository.setCachedDectDevices(dectDeviceList)
    }
}
