/*
 * Relays each network-device result, whatever its kind, to the wrapped collector without changing
 * it. It only places one collector of the same type behind another.
 */
package de.zalriza.android.one.repository.homenetwork

import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.one.commondata.models.homenetwork.NetworkDevice
import kotlinx.coroutines.flow.FlowCollector

private class NetworkDevicesResourceCollector
    (private val collector: FlowCollector<DomainResult<List<NetworkDevice>>>) : FlowCollector<DomainResult<List<NetworkDevice>>> {
    override suspend fun emit(value: DomainResult<List<NetworkDevice>>) = collector.emit(value)
}
