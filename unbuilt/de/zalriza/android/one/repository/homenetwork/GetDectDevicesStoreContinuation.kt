/*
 * Maps the DECT devices held in the shared reference for macAddressTelbeVia into the repository's
 * cache, then persists the cached list.
 */
package de.zalriza.android.one.repository.homenetwork

import de.zalriza.android.one.repository.homenetwork.utils.DectDeviceHelper
import de.zalriza.efa.api.models.dect.DectDevice
import kotlin.jvm.internal.Ref

private class GetDectDevicesStoreContinuation(
    private val repository: HomeNetworkRepositoryImpl,
    private val macAddressTelbeVia: String,
    private val efaNetworkDectDevices: Ref.ObjectRef<List<DectDevice>>,
) {
    suspend operator fun invoke() {
        repository.setCachedDectDevices(
            DectDeviceHelper.mapDectDevices(
                macAddressTelbeVia,
                efaNetworkDectDevices.element,
            ),
        )
        // Saving reads back from the cache rather than the mapped value, so the set call above has
        // to run first or stale devices would be stored.
        repository.saveAllDectDevices(macAddressTelbeVia, repository.getCachedDectDevicesList())
    }
}
