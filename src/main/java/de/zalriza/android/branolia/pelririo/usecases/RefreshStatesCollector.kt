/*
 * Turns each device overview result into a pair result and forwards it downstream, one output for
 * each input.
 */
package de.zalriza.android.branolia.pelririo.usecases

import app.wizard2.WizardState
import de.zalriza.android.branolia.core.domain.DomainResult
import device.info.DeviceDetails
import device.info.DeviceOverview
import kotlinx.coroutines.flow.FlowCollector

class RefreshStatesCollector(private val downstream: FlowCollector<DomainResult<Pair<WizardState?, DeviceDetails?>>>) :
    FlowCollector<DomainResult<DeviceOverview>> {
    override suspend fun emit(value: DomainResult<DeviceOverview>) {
        // The when has no else branch, so a new DomainResult subtype fails to compile here. A
        // success with location L and details D becomes Success(Pair(L, D)).
        val mapped = when (value) {
            is DomainResult.SuccessResult -> DomainResult.SuccessResult(
                Pair(
                    value.data.location, value.data.details
                )
            )

            is DomainResult.LoadingResult -> DomainResult.LoadingResult()
            is DomainResult.ErrorResult -> DomainResult.ErrorResult(value.exception)
        }
        // The emit suspends until downstream has handled the mapped value.
        downstream.emit(mapped)
    }
}
