/*
 * Re-wraps each Unit result and forwards it downstream, sending one output for every input.
 */
package de.zalriza.android.branolia.pelririo.usecases

import de.zalriza.android.branolia.core.domain.DomainResult
import kotlinx.coroutines.flow.FlowCollector

class SetAllDoneCollector(private val downstream: FlowCollector<DomainResult<Unit>>) :
    FlowCollector<DomainResult<Unit>> {
    override suspend fun emit(value: DomainResult<Unit>) {
        // An error keeps its original exception, a loading result becomes a new LoadingResult, and
        // a success is always sent on as Success(Unit).
        val mapped = when (value) {
            is DomainResult.ErrorResult -> DomainResult.ErrorResult(value.exception)
            is DomainResult.LoadingResult -> DomainResult.LoadingResult()
            is DomainResult.SuccessResult -> {
                value.data
                DomainResult.SuccessResult(Unit)
            }
        }
        downstream.emit(mapped)
    }
}
