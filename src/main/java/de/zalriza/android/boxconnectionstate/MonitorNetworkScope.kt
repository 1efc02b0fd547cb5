/*
 * Runs coroutine blocks on a network dispatcher in two modes, coordinated by a mutex and a job set
 * that all instances share. A parallel launch registers its job under the lock and then runs
 * concurrently. A single launch holds the lock, waits for every tracked job, then runs its block,
 * so later launches of either mode queue behind it. withUi runs a block on the UI dispatcher and
 * returns its value.
 */
package de.zalriza.android.boxconnectionstate

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class MonitorNetworkScope(
    exceptionHandler: CoroutineExceptionHandler,
    networkDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val uiDispatcher: CoroutineDispatcher = Dispatchers.Main,
    parentJob: Job = SupervisorJob(),
) {
    /**
     * With the default SupervisorJob, one failed launch does not cancel the others.
     */
    private val scope = CoroutineScope(networkDispatcher + parentJob + exceptionHandler)

    enum class ExecutionMode {
        SINGLE,
        PARALLEL,
    }

    companion object {
        /**
         * Shared across all instances and only touched while holding the mutex.
         */
        private val activeJobs = mutableSetOf<Job>()
        private val mutex = Mutex()
    }

    // Waits for all running parallel jobs to finish before running the block exclusively.
    private fun launchSingle(
        name: String,
        block: suspend CoroutineScope.() -> Unit,
    ): Job =
        scope.launch(CoroutineName("$name-single")) {
            mutex.withLock {
                activeJobs.joinAll()
                // Every tracked job has finished, and none can be added while the lock is held.
                activeJobs.clear()
                block()
            }
        }

    // Starts the block as a tracked child job and waits for it outside the lock.
    private fun launchParallel(
        name: String,
        block: suspend CoroutineScope.() -> Unit,
    ): Job =
        scope.launch(CoroutineName("$name-parallel1")) {
            val current: Job =
                mutex.withLock {
                    activeJobs.removeAll { it.isCompleted }
                    scope
                        .launch(CoroutineName("$name-parallel2")) { block() }
                        .also { activeJobs.add(it) }
                }
            // Waiting outside the lock lets other parallel launches start; the returned job
            // completes once the block does.
            current.join()
        }

    fun launch(
        execution: ExecutionMode,
        name: String,
        block: suspend CoroutineScope.() -> Unit,
    ): Job =
        when (execution) {
            ExecutionMode.SINGLE -> launchSingle(name, block)
            ExecutionMode.PARALLEL -> launchParallel(name, block)
        }

    suspend fun <T> withUi(block: suspend CoroutineScope.() -> T): T = withContext(uiDispatcher, block)
}
