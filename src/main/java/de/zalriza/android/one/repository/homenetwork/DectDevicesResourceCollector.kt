/*
 * Forwards each DECT device-list result unchanged to the wrapped collector. It adds no mapping,
 * filtering or buffering, so downstream sees exactly what upstream emits.
 */
package de.zalriza.android.one.repository.homenetwork

import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.one.commondata.models.homenetwork.DectDevice
import kotlinx.coroutines.flow.FlowCollector

private class DectDevicesResourceCollector(private val collector: FlowCollector<DomainResult<List<DectDevice>>>) :
    FlowCollector<DomainResult<List<DectDevice>>> {
    override suspend fun emit(resourceResult: DomainResult<List<DectDevice>>) =
        collector.emit(resourceResult)
}
