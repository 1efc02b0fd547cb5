/*
 * Runs requests one at a time on a single thread, taking waiting requests in priority order.
 */
package app.executors

import de.zalriza.android.fundamentals.logger.Logger
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * The PriorityBlockingQueue grows past its initial capacity of 1000, so the pool never adds a
 * second thread. Priority order applies only among requests waiting in the queue, not to one
 * already running.
 */
class PrioritySerialExecutor(rejectedExecutionHandler: RejectedExecutionHandler) :
    ThreadPoolExecutor(
        1, 1, 0L, TimeUnit.SECONDS,
        PriorityBlockingQueue<Runnable>(1000, PriorityComparator()), rejectedExecutionHandler) {

    companion object

    @Volatile
    private var disabled = false

    override fun execute(command: Runnable) {
        // While disabled is set, requests are logged and dropped instead of queued.
        if (disabled) {
            Logger.w("PrioritizedSerialExecutor", "Executor is disabled. Ignoring request: $command")
            return
        }

        // Callers must pass PriorityFuture instances; any other Runnable throws ClassCastException
        // here.
        command as PriorityFuture<*>
        Logger.d("PrioritizedSerialExecutor", "[P:${command.getPriority()}][Q:${queue.size}][${command.getTaskName()}]")
        super.execute(command)
    }
}

/**
 * Orders queued requests by ascending priority value.
 */
private class PriorityComparator : Comparator<Runnable> {
    override fun compare(r1: Runnable, r2: Runnable): Int {
        // Priorities 1 and 3 give -2, so the request with priority 1 runs first.
        return (r1 as Prioritized).getPriority() - (r2 as Prioritized).getPriority()
    }
}
