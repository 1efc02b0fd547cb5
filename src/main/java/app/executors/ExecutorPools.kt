/*
 * Supplies shared thread pools and one priority-ordered serial executor that can be replaced at
 * runtime. Prioritized, ordered and queued requests all go to the same PrioritySerialExecutor.
 * recreateExecutor shuts it down, drops its queued requests and installs a new instance. The
 * shared rejection handler holds back requests rejected in the meantime until the replacement is
 * done, then resubmits them to the current instance.
 */
package app.executors

import de.zalriza.android.fundamentals.logger.Logger
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ThreadPoolExecutor

class ExecutorPools : ExecutorProvider {
    companion object {
        private val backgroundPool = Executors.newFixedThreadPool(4)
        private val networkPool = Executors.newFixedThreadPool(4)
        private val singleThreadPool = Executors.newSingleThreadExecutor()
        private val eventPool = Executors.newSingleThreadExecutor()
        private val loadingPool = Executors.newFixedThreadPool(6)

        /**
         * Read on every getter call, so callers get whichever instance is current at that moment.
         */
        private var priorityExecutor: PrioritySerialExecutor

        @Volatile
        private var recreating: Boolean = false

        private val lock = Object()

        private val rejectionHandler = RescheduleOnReject()

        init {
            priorityExecutor = PrioritySerialExecutor(rejectionHandler)
        }

        /**
         * Waits on lock until recreating clears. An interrupt during the wait is remembered and
         * restored after the loop, so waiting goes on but the thread keeps its interrupt status.
         */
        private fun waitWhileRecreating() {
            Logger.d("ExecutorProvider", "Executor is getting recreated. Waiting...")
            var interrupted = false
            synchronized(lock) {
                while (recreating) {
                    try {
                        (lock as Object).wait()
                    } catch (e: InterruptedException) {
                        Logger.e("", e.message, e)
                        interrupted = true
                    }
                }
            }
            if (interrupted) Thread.currentThread().interrupt()
        }
    }

    override fun getPrioritizedExecutor() = priorityExecutor

    override fun getOrderedExecutor() = priorityExecutor

    override fun getQueuedExecutor() = priorityExecutor

    override fun getBackgroundExecutor() = backgroundPool

    override fun getLoadingExecutor() = loadingPool

    /**
     * The lock makes a concurrent second call return at once. The flag is cleared and waiters are
     * woken in finally, even if the replacement throws.
     */
    override fun recreateExecutor() {
        synchronized(lock) {
            if (recreating) {
                return
            }

            recreating = true
        }
        try {
            // Requests still queued are returned unrun by shutdownNow and are only counted in the
            // log.
            val pending = priorityExecutor.shutdownNow()
            priorityExecutor = PrioritySerialExecutor(rejectionHandler)
            Logger.d("ExecutorProvider", "Cleared ${pending?.count() ?: 0} requests from queue")
        } finally {
            Logger.d("ExecutorProvider", "Notifying waiting tasks to reschedule rejected requests")
            recreating = false
            synchronized(lock) {
                (lock as Object).notifyAll()
            }
        }
    }

    private class RescheduleOnReject : RejectedExecutionHandler {
        override fun rejectedExecution(r: Runnable?, executor: ThreadPoolExecutor?) {
            // Every rejected request must be a PriorityFuture; anything else throws
            // ClassCastException.
            val rejected = r as PriorityFuture<*>
            Logger.d("ExecutorProvider", "Rejected execution of ${rejected.getTaskName()}")

            if (recreating) waitWhileRecreating()

            Logger.d("ExecutorProvider", "Rescheduling execution of ${rejected.getTaskName()}")
            // Resubmits to the current executor, which after a recreation is the new instance.
            priorityExecutor.execute(r)
        }
    }
}
