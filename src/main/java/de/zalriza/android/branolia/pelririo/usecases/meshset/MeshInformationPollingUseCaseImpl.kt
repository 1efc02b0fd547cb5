/*
 * Polls the box state repeatedly in a caller-supplied scope and passes each result to a callback.
 * startPolling launches a loop that collects repository.observeBoxState() to completion through
 * PollingCollector, then waits and subscribes again. PollingCollector maps each value to a new
 * Loading, Success or Error result, with Loading dropping its data, and calls emitResult. The
 * launched Job is kept in pollingJob so stopPolling can cancel it, since the loop has no other
 * exit.
 */
package de.zalriza.android.branolia.pelririo.usecases.meshset

import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.DomainResult.ErrorResult
import de.zalriza.android.branolia.core.domain.DomainResult.LoadingResult
import de.zalriza.android.branolia.core.domain.DomainResult.SuccessResult
import de.zalriza.android.one.repository.pelririo.PelriRioRepository
import app.router.info.RouterInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * Use case for periodically polling the mesh information of the box
 */
class MeshInformationPollingUseCaseImpl(
        private val repository: PelriRioRepository
) : MeshInformationPollingUseCase {
    companion object {
        private val TAG = MeshInformationPollingUseCase::class.java.simpleName
    }

    /**
     * Holds only the latest job: calling startPolling twice overwrites the first reference, so
     * stopPolling then cancels only the second loop.
     */
    private var pollingJob: Job? = null

    override fun startPolling(
            coroutineScope: CoroutineScope,
            emitResult: (DomainResult<RouterInfo>) -> Unit
    ) {
        Logger.instance.debug(TAG, "start MeshInformationPollingUseCase")
        pollingJob = coroutineScope.launch {
            while (true) {
                repository.observeBoxState().collect(PollingCollector(emitResult))
                // Runs only after the box-state flow completes; 1000 * 3 is 3000 ms, and a flow
                // that never completes means no further polls.
                delay(1000 * 3)
            }
        }
    }

    override fun stopPolling() {
        Logger.instance.debug(TAG, "stop MeshInformationPollingUseCase")
        pollingJob?.cancel()
        pollingJob = null
    }

    private class PollingCollector(private val emitResult: (DomainResult<RouterInfo>) -> Unit) :
            FlowCollector<DomainResult<RouterInfo>> {
        override suspend fun emit(value: DomainResult<RouterInfo>) {
            when (value) {
                is LoadingResult -> emitResult(
                        LoadingResult()
                )
                is SuccessResult -> {
                    Logger.instance.debug(
                            TAG,
                            "Status MeshInformationPolling - MeshInformation: $value"
                    )
                    emitResult(SuccessResult(value.data))
                }
                is ErrorResult -> emitResult(
                        ErrorResult(value.exception)
                )
            }
        }
    }
}
