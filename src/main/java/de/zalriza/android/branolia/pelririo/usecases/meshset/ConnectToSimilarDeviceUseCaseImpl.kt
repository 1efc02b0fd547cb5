/*
 * Exposes the repository's restart stream as the mesh status stream. observeMeshStatus wraps
 * repository.observeRestart() in DeviceResultFlow, and collecting that flow collects the upstream
 * through DeviceResultCollector. The collector rebuilds each Loading, Success or Error result from
 * its data or exception and hands it to the downstream collector in the same order. Nothing is
 * collected until a caller collects the returned flow.
 */
package de.zalriza.android.branolia.pelririo.usecases.meshset

import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.DomainResult.ErrorResult
import de.zalriza.android.branolia.core.domain.DomainResult.LoadingResult
import de.zalriza.android.branolia.core.domain.DomainResult.SuccessResult
import de.zalriza.android.one.repository.pelririo.PelriRioRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Use case of connecting to a similar device; forwards the repository's status flow as results.
 */
class ConnectToSimilarDeviceUseCaseImpl(
        private val repository: PelriRioRepository
) : AutoDetectMeshStatusUseCase {

    override suspend fun observeMeshStatus(): Flow<DomainResult<Unit>> {
        return DeviceResultFlow(repository.observeRestart())
    }

    class DeviceResultFlow(private val flow: Flow<DomainResult<Unit>>) : Flow<DomainResult<Unit>> {
        override suspend fun collect(collector: FlowCollector<DomainResult<Unit>>) {
            flow.collect(
                    DeviceResultCollector(
                            collector
                    )
            )
        }

        class DeviceResultCollector(private val collector: FlowCollector<DomainResult<Unit>>) : FlowCollector<DomainResult<Unit>> {
            override suspend fun emit(value: DomainResult<Unit>) {
                // The when has no else branch, so any further DomainResult subtype needs its own
                // branch here.
                val result: DomainResult<Unit> = when (value) {
                    is LoadingResult -> LoadingResult(value.data)
                    is SuccessResult -> {
                        SuccessResult(value.data)
                    }
                    is ErrorResult -> ErrorResult(value.exception)
                }
                // Emitting inside the upstream's collect suspends the upstream until the
                // downstream has handled each value, which keeps the results in order.
                collector.emit(result)
            }
        }
    }
}
