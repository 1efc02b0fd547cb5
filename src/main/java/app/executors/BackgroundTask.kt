/*
 * Runs one piece of work off the main thread and delivers its progress and result back on the main
 * looper. executeOnExecutor moves the task from PENDING to RUNNING, stores the arguments in worker
 * and hands future, wrapped in a PriorityFuture, to an executor. worker's call runs doInBackground
 * and posts the result as message 1 to the shared main handler, which calls finish. If call never
 * started, future's done hook posts the result instead. publishProgress sends message 2, which
 * reaches onProgressUpdate on the main thread, and each instance can be executed only once.
 */
package app.executors

import android.os.Binder
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Process
import android.util.Log
import java.util.ArrayDeque
import java.util.concurrent.BlockingQueue
import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.FutureTask
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

abstract class BackgroundTask<Params, Progress, Result>: Prioritized {
    companion object {
        private val CPU_COUNT = Runtime.getRuntime().availableProcessors()
        /**
         * With 4 processors, the core size is 5 threads and the maximum is 9.
         */
        private val CORE_POOL_SIZE = CPU_COUNT + 1
        private val MAX_POOL_SIZE = CPU_COUNT * 2 + 1

        private val THREAD_FACTORY: ThreadFactory = object : ThreadFactory {
            private val mCount = AtomicInteger(1)
            override fun newThread(r: Runnable): Thread {
                return Thread(r, "AsyncTask #" + mCount.getAndIncrement())
            }
        }

        /**
         * ThreadPoolExecutor adds threads above the core size only once these 128 slots are full,
         * and rejects a task when the queue and the maximum pool are both full.
         */
        private val WORK_QUEUE: BlockingQueue<Runnable> = LinkedBlockingQueue(128)

        /**
         * Threads above the core count end after one idle second.
         */
        private val THREAD_POOL_EXECUTOR = ThreadPoolExecutor(
            CORE_POOL_SIZE, MAX_POOL_SIZE, 1, TimeUnit.SECONDS,
            WORK_QUEUE, THREAD_FACTORY
        )

        /**
         * This executor feeds tasks into THREAD_POOL_EXECUTOR one at a time, in submission order,
         * ignoring priority.
         */
        private val SERIAL_EXECUTOR: Executor = SerialExecutor()

        @Volatile
        private var defaultExecutor: Executor = SERIAL_EXECUTOR

        private var mainHandler: Handler? = null

        /**
         * Creates the handler lazily under the class lock, so every task shares a single handler
         * bound to the main looper.
         */
        private fun getMainHandler(): Handler {
            synchronized(BackgroundTask::class.java) {
                var handler = mainHandler
                if (handler == null) {
                    handler = MainThreadHandler<Any?, Any?, Any?>()
                    mainHandler = handler
                }

                return handler
            }
        }

        fun getExecutor(): Executor {
            return THREAD_POOL_EXECUTOR
        }
    }

    private val cancelled = AtomicBoolean()
    /**
     * Set as soon as call begins, so done does not post a second result after call has posted one.
     */
    private val taskInvoked = AtomicBoolean()

    private class SerialExecutor : Executor {
        // Each command is wrapped so that when it ends, even by throwing, the next queued command
        // is started.
        private val mTasks = ArrayDeque<Runnable>()
        private var mActive: Runnable? = null

        @Synchronized
        override fun execute(command: Runnable) {
            mTasks.offer(Runnable {
                try {
                    command.run()
                } finally {
                    scheduleNext()
                }
            })
            // mActive is non-null while a command is in flight, so a new command starts the chain
            // only when the executor is idle.
            if (mActive == null) {
                scheduleNext()
            }
        }

        @Synchronized
        private fun scheduleNext() {
            // On an empty queue, poll returns null and leaves mActive null, so the next execute
            // restarts the chain.
            if (mTasks.poll().also { mActive = it } != null) {
                getExecutor().execute(mActive)
            }
        }
    }

    /**
     * Runs on the main thread through the handler and picks onCancelled or onSuccess from the
     * cancelled flag. The status becomes FINISHED only after those callbacks return.
     */
    private fun finish(result: Result) {
        if (isCancelled()) {
            onCancelled(result)
        } else {
            onSuccess(result)
        }
        status = TaskStatus.FINISHED
    }

    private class MainThreadHandler<Params, Progress, Result> : Handler(
        Looper.getMainLooper()
    ) {
        override fun handleMessage(message: Message) {
            // Message 1 carries a ResultHolder, of which only the first data element is used;
            // message 2 carries a ProgressUpdate.
            when (message.what) {
                1 -> {
                    val holder = message.obj as ResultHolder<Params, Progress, Result>
                    holder.task.finish(holder.data[0])
                }

                2 -> {
                    val update = message.obj as ProgressUpdate<Params, Progress, Result>
                    update.task.onProgressUpdate(*update.data)
                }
            }
        }
    }

    @Volatile
    private var status: TaskStatus = TaskStatus.PENDING

    private val worker: WorkerTask<Params, Result> = object : WorkerTask<Params, Result>() {
        // Runs on a pool thread at background priority. It posts the result to the main thread
        // before returning it, so awaitResult gets the same value.
        override fun call(): Result {
            taskInvoked.set(true)
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)

            val result = doInBackground(*params)
            Binder.flushPendingCommands()
            return postResult(result)
        }
    }

    private val future: FutureTask<Result> = object : FutureTask<Result>(worker) {
        // Called when future completes normally, fails or is cancelled. A failure in
        // doInBackground is rethrown as a RuntimeException carrying the cause. A cancellation
        // before call starts posts null, so the main-thread callbacks still run.
        override fun done() {
            try {
                val result = get()
                postUnlessInvoked(result)
            } catch (e: InterruptedException) {
                Log.w(tag, e)
            } catch (e: ExecutionException) {
                throw RuntimeException("An error occurred while executing doInBackground()", e.cause)
            } catch (e: CancellationException) {
                postUnlessInvoked(null)
            }
        }
    }

    /**
     * Returns the result unchanged so that call can pass it on as the future's value.
     */
    private fun postResult(result: Result): Result {
        val resultMessage = getMainHandler()
            .obtainMessage(1, ResultHolder(this, result))
        resultMessage.sendToTarget()
        return result
    }

    private fun postUnlessInvoked(result: Result?) {
        if (!taskInvoked.get()) {
            postResult(result as Result)
        }
    }

    protected abstract fun doInBackground(vararg params: Params?): Result

    fun execute(vararg params: Params): BackgroundTask<Params, Progress, Result> {
        return executeOnExecutor(defaultExecutor, *params)
    }

    /**
     * Throws IllegalStateException unless the status is PENDING. onPreExecute runs on the calling
     * thread before submission. params must be set before exec.execute, because call reads them on
     * the worker thread.
     */
    fun executeOnExecutor(
        exec: Executor,
        vararg params: Params
    ): BackgroundTask<Params, Progress, Result> {
        if (status != TaskStatus.PENDING) {
            when (status) {
                TaskStatus.RUNNING -> throw IllegalStateException(
                    "Cannot execute task:"
                            + " the task is already running."
                )

                TaskStatus.FINISHED -> throw IllegalStateException(
                    "Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)"
                )

                TaskStatus.PENDING -> {}
            }
        }

        status = TaskStatus.RUNNING

        onPreExecute()

        worker.params = params

        // The wrapper carries getPriority and tag, so a priority executor can order and log this
        // task.
        exec.execute(PriorityFuture(future, getPriority(), tag))
        return this
    }

    /**
     * Blocks the caller until future completes. A failure surfaces as ExecutionException and a
     * cancellation as CancellationException.
     */
    fun awaitResult(): Result {
        return future.get()
    }

    /**
     * Used for the warning log in done and as the task name in PriorityFuture.
     */
    open val tag: String
        get() = "AsyncTask"

    fun isCancelled(): Boolean {
        return cancelled.get()
    }

    /**
     * Calls onPostExecute first, then onFinished.
     */
    protected fun onSuccess(result: Result) {
        onPostExecute(result)
        onFinished()
    }

    /** Runs on the main thread with the task's result when it was not cancelled. */
    protected open fun onPostExecute(result: Result?) {
    }

    protected open fun onFinished() {
    }

    protected open fun onCancelled(result: Result?) {
    }

    protected fun onPreExecute() {
    }

    protected open fun onProgressUpdate(vararg values: Progress?) {
    }

    enum class TaskStatus {
        PENDING,
        RUNNING,
        FINISHED,
    }

    private abstract class WorkerTask<Params, Result> : Callable<Result> {
        /**
         * Set by executeOnExecutor before submission; reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var params: Array<out Params>
    }

    private class ResultHolder<Params, Progress, Result>(
        val task: BackgroundTask<Params, Progress, Result>,
        vararg val data: Result
    )

    private class ProgressUpdate<Params, Progress, Result>(
        val task: BackgroundTask<Params, Progress, Result>,
        vararg val data: Progress?
    )

    /**
     * Drops the values once the task is cancelled.
     */
    protected fun publishProgress(vararg values: Progress?) {
        if (!isCancelled()) {
            getMainHandler().obtainMessage(
                2,
                ProgressUpdate(this, *values)
            ).sendToTarget()
        }
    }
}
