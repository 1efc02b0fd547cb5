/*
 * Wraps every plain network-device list in a success result before passing it on. This lets a flow
 * of bare lists feed a collector that expects results.
 */
package de.zalriza.android.one.repository.homenetwork

import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.one.commondata.models.homenetwork.NetworkDevice
import kotlinx.coroutines.flow.FlowCollector

private class NetworkDevicesListCollector(private val collector: FlowCollector<DomainResult<List<NetworkDevice>>>) :
    FlowCollector<List<NetworkDevice>> {
    override suspend fun emit(value: List<NetworkDevice>) = collector.emit(
        DomainResult.SuccessResult(value)
    )
}
