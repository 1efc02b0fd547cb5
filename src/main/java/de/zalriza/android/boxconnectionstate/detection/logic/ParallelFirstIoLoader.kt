/*
 * Runs added suspending blocks concurrently on the IO dispatcher and yields the first non-null
 * result, or null once every block has finished without one. A synchronized counter tracks running
 * jobs, and a locked Mutex wakes the waiter after each job ends. The intended call order is add,
 * then awaitFirstOrNull, then stop.
 */
package de.zalriza.android.boxconnectionstate.detection.logic

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

class ParallelFirstIoLoader<T> {
    private val scope = CoroutineScope(Job() + Dispatchers.IO + LoaderExceptionHandler())

    // Starts locked; every finished job unlocks it to wake up the waiting caller
    private val gate = Mutex(true)

    private var activeJobs = 0
    private var firstResult: T? = null

    @Synchronized
    private fun storeResult(value: T?) {
        // After stop the counter is -1, so late results from cancelled jobs are ignored.
        if (activeJobs > 0) {
            activeJobs--

            if (value != null && firstResult == null) {
                firstResult = value
            }

            // Mutex.unlock throws when the mutex is not locked, and several jobs can finish before
            // the waiter locks it again.
            if (gate.isLocked) gate.unlock()
        }
    }

    @Synchronized
    fun add(block: suspend CoroutineScope.() -> T?) {
        if (activeJobs == -1) error("instance stopped already")

        activeJobs++
        scope.launch {
            // A throwing block counts as a null result, so it still decrements the counter.
            val newValue = try {
                block()
            } catch (_: Exception) {
                null
            }
            storeResult(newValue)
        }
    }

    suspend fun awaitFirstOrNull(): T? {
        var needsWait = true
        while (needsWait) {
            synchronized(this) {
                // Example: with two jobs, the first returns null, leaving the count at 1 and no
                // result, so it waits; the second returns a value, so it stops.
                if (activeJobs < 1 || firstResult != null) {
                    needsWait = false
                }
            }

            if (needsWait) {
                gate.lock()
            }
        }

        return synchronized(this) { firstResult }
    }

    @Synchronized
    fun stop() {
        scope.cancel()
        // -1 marks the loader as stopped for add and storeResult.
        activeJobs = -1
    }

    /**
     * Swallows any exception that escapes a job, so it is not reported as uncaught.
     */
    private class LoaderExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) = Unit
    }
}
