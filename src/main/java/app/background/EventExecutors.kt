/*
 * Routes each event id to an executor: id 46 goes to a single-thread executor that runs its tasks
 * in order, and every other id shares one ten-thread pool.
 */
package app.background

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object EventExecutors {

    private val ACM_EVENT_EXECUTOR = Executors.newFixedThreadPool(10)
    private val ACM_EVENT_SMART_HOME_EXECUTOR = Executors.newSingleThreadExecutor()

    fun getExecutor(eventId: Int): ExecutorService {
        return when (eventId) {
            // smart home events are handled one after another
            46 -> ACM_EVENT_SMART_HOME_EXECUTOR
            else -> ACM_EVENT_EXECUTOR
        }
    }
}
