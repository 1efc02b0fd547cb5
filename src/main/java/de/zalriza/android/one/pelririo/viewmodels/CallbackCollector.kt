/*
 * Turns a flow of unit results into a callback that fires only on success.
 */
package de.zalriza.android.one.pelririo.viewmodels

import de.zalriza.android.branolia.core.domain.DomainResult
import kotlinx.coroutines.flow.FlowCollector

/** Invokes [callback] when a SuccessResult arrives. */
class CallbackCollector(
    private val callback: () -> Unit,
) : FlowCollector<DomainResult<Unit>> {
    override suspend fun emit(value: DomainResult<Unit>) {
        // Loading and error results are dropped, and every success calls the callback again.
        if (value is DomainResult.SuccessResult<Unit>) {
            callback()
        }
    }
}
