/*
 * Runs a caller-supplied flow operation again on each timer tick inside one coroutine job and
 * passes every result, or one wrapped error, into a shared flow. startPolling creates the job,
 * which is lazy unless forcePolling is set, and the first subscription to the returned flow starts
 * it. An optional overall timeout or a failing operation ends polling after one ErrorResult.
 * stopPolling and the failure handler both cancel the job and clear the job field.
 */
package de.zalriza.android.branolia.core.domain

import de.zalriza.android.branolia.core.domain.utils.timerFlow
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onSubscription

class PollingHandler<T>(
    private val timeoutMillis: Long = 0L, // 0 means no timeout
    private val intervalMillis: Long = 30_000L,
    private val delayMillis: Long = 0L,
    private val forcePolling: Boolean = false, // force polling to start immediately
    private val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.Default),
    private val timerDispatcher: CoroutineDispatcher = Dispatchers.Default,
) {

    private val exceptionHandler: CoroutineExceptionHandler = PollingExceptionHandler()

    private companion object

    private var job: Job? = null

    /**
     * There is no replay or buffer, so emit suspends until every current subscriber takes the
     * value. Values emitted while nothing is subscribed are dropped, so with forcePolling the
     * early results can be lost.
     */
    private val pollingResults = MutableSharedFlow<DomainResult<T>>()
    // A lazily started polling job is started by the first subscriber
    private val pollingFlow = pollingResults.asSharedFlow().onSubscription {
        // Calling start on a job that has already started or finished does nothing, so only the
        // first subscriber starts a lazy job. After stopPolling, job is null and a new subscriber
        // starts nothing.
        job?.start()
    }

    fun startPolling(operation: () -> Flow<DomainResult<T>>): SharedFlow<DomainResult<T>> {
        job = coroutineScope.launch(
            context = exceptionHandler,
            start = if (forcePolling) CoroutineStart.DEFAULT else CoroutineStart.LAZY
        ) {
            // A zero or negative timeoutMillis polls until the job is cancelled or fails.
            if (timeoutMillis <= 0L) {
                executePolling(operation)
            } else {
                try {
                    // For example, a timeoutMillis of 60_000 cancels polling after 60 s even in
                    // mid-collection. The catch below turns that into one ErrorResult, and the job
                    // then completes normally.
                    withTimeout(timeoutMillis) {
                        executePolling(operation)
                    }
                } catch (e: TimeoutCancellationException) {
                    // Timeout occurred
                    val exception = Exception(e)
                    pollingResults.emit(DomainResult.ErrorResult(exception))
                }
            }
        }
        return pollingFlow
    }

    fun startPollingUseCase(
        useCase: FlowProvider<DomainResult<T>>,
    ): SharedFlow<DomainResult<T>> {
        return startPolling {
            // The property is read on every tick, so each poll collects whatever flow it returns
            // at that moment.
            useCase.flow
        }
    }

    fun stopPolling() {
        job?.cancel()
        job = null
    }

    private suspend fun executePolling(operation: () -> Flow<DomainResult<T>>) {
        timerFlow(
            delay = delayMillis,
            period = intervalMillis,
            dispatcher = timerDispatcher
        )
            .collect {
                operation()
                    .catch {
                        // Handle errors during polling
                        val exception = Exception(it)
                        pollingResults.emit(DomainResult.ErrorResult(exception))
                        // The error escapes withTimeout, which only catches timeouts, so it fails
                        // the job and reaches PollingExceptionHandler.
                        throw it // Re-throw the exception to stop polling
                    }
                    .collect(pollingResults::emit)
            }
    }

    private inner class PollingExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            stopPolling()
        }
    }

}
