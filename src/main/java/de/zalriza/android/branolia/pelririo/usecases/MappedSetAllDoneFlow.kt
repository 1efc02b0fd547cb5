/*
 * Adapts a flow of Unit results by sending every item it collects through a SetAllDoneCollector.
 */
package de.zalriza.android.branolia.pelririo.usecases

import de.zalriza.android.branolia.core.domain.DomainResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MappedSetAllDoneFlow(private val source: Flow<DomainResult<Unit>>) :
    Flow<DomainResult<Unit>> {
    override suspend fun collect(collector: FlowCollector<DomainResult<Unit>>) {
        source.collect(SetAllDoneCollector(collector))
    }
}
