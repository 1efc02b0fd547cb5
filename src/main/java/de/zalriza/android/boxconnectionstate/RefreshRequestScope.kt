package de.zalriza.android.boxconnectionstate

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Dispatchers as d0_2
import kotlinx.coroutines.launch

/**
 * Dedicated coroutine scope for all refresh request work.
 *
 * It is used internally by [RefreshRequestDelegate]
 * to process queued refresh requests.
 *
 * @param exceptionHandler Handler that is called when an exception is thrown inside coroutines of this scope.
 * @param networkDispatcher Dispatcher to use for network operations.
 * @param parentJob Optional parent [Job] to associate this scope's lifecycle with. Defaults to a new [SupervisorJob].
 */
class RefreshRequestScope(
    exceptionHandler: CoroutineExceptionHandler,
    networkDispatcher: CoroutineDispatcher = d0_2.IO,
    parentJob: Job = SupervisorJob(),
) {

    /**
     * With the default SupervisorJob, one failing coroutine does not cancel its siblings; its
     * exception goes to exceptionHandler.
     */
    private val scope = CoroutineScope(
        networkDispatcher + parentJob + exceptionHandler
    )

    fun launch(
        name: String,
        block: suspend CoroutineScope.() -> Unit,
    ): Job {
        // The name is added to the coroutine context for debugging.
        return scope.launch(
            CoroutineName(name),
            block = block,
        )
    }
}
