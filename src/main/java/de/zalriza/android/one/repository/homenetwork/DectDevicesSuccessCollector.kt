/*
 * Lets a flow of DECT success results feed a collector typed for the broader result type. Each
 * success result is passed on as is, without being wrapped again.
 */
package de.zalriza.android.one.repository.homenetwork

import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.one.commondata.models.homenetwork.DectDevice
import kotlinx.coroutines.flow.FlowCollector

private class DectDevicesSuccessCollector
    (private val collector: FlowCollector<DomainResult<List<DectDevice>>>) : FlowCollector<DomainResult.SuccessResult<List<DectDevice>>> {
    override suspend fun emit(resourceResult: DomainResult.SuccessResult<List<DectDevice>>) =
        collector.emit(resourceResult)
}
