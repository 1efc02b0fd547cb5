/*
 * Fetches all DECT devices for the MAC address and stores them in the cache.
 */
package de.zalriza.android.one.repository.homenetwork

suspend fun HomeNetworkRepositoryImpl.loadDectDevices(
    macAddressTelbeVia: String
) {
    val dectDevices = getAllDectDevices(macAddressTelbeVia)

    setCachedDectDevices(dectDevices)
}
