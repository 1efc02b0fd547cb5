/*
 * Wraps a RunnableFuture so that it carries a priority and a task name. Running, waiting,
 * cancelling and status checks are passed unchanged to the wrapped future. PrioritySerialExecutor
 * and its comparator require this type, using the priority for queue order and the name for
 * logging.
 */
package app.executors

import java.util.concurrent.RunnableFuture
import java.util.concurrent.TimeUnit

class PriorityFuture<T>(private val delegate: RunnableFuture<T>, private val priority: Int, private val taskName: String?) : RunnableFuture<T>, Prioritized {

    override fun get(): T {
        return delegate.get()
    }

    override fun get(timeout: Long, unit: TimeUnit): T {
        return delegate.get(timeout, unit)
    }

    override fun getPriority(): Int = priority

    fun getTaskName() = taskName

    override fun cancel(mayInterruptIfRunning: Boolean): Boolean {
        return delegate.cancel(mayInterruptIfRunning)
    }

    override fun isCancelled(): Boolean {
        return delegate.isCancelled
    }

    override fun isDone(): Boolean {
        return delegate.isDone
    }

    override fun run() {
        delegate.run()
    }
}
