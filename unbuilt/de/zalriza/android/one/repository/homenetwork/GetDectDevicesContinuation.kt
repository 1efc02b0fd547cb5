/*
 * Loads DECT devices for macAddressTelbeVia from the repository's DECT data source and hands them
 * back through a shared mutable reference.
 */
package de.zalriza.android.one.repository.homenetwork

import de.zalriza.efa.api.models.dect.DectDevice
import kotlin.jvm.internal.Ref

private class GetDectDevicesContinuation(
    private val efaNetworkDectDevices: Ref.ObjectRef<List<DectDevice>>,
    private val repository: HomeNetworkRepositoryImpl,
    private val macAddressTelbeVia: String,
) {
    suspend operator fun invoke() {
        val dectDevices =
            repository.getDectDevicesDataSource()
                .loadDectDevices(macAddressTelbeVia)
        // Callers read element after this returns.
        efaNetworkDectDevices.element = dectDevices
    }
}
