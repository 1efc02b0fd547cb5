/*
 * Declares the executors that callers obtain for prioritized, ordered, queued, background and
 * loading work, and a call to recreate them.
 */
package app.executors

import java.util.concurrent.ExecutorService

interface ExecutorProvider {
    fun getPrioritizedExecutor(): ExecutorService
    fun getOrderedExecutor(): ExecutorService
    fun getQueuedExecutor(): ExecutorService
    fun getBackgroundExecutor(): ExecutorService
    fun getLoadingExecutor(): ExecutorService
    fun recreateExecutor()
}
