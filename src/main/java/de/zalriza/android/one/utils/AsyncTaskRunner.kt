package de.zalriza.android.one.utils

import de.zalriza.android.fundamentals.logger.Logger
import app.executors.BackgroundTask
import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException

/**
 * Runs background tasks on a given executor.
 */
open class AsyncTaskRunner {

    companion object {
        /**
         * Executes the given task on the given executor and logs rejected executions.
         */
        fun <Params, Progress, Result> execute(
            task: BackgroundTask<Params, Progress, Result>,
            executor: Executor,
            vararg params: Params
        ) {
            try {
                // With no params, the overload without arguments is called rather than passing an
                // empty array.
                if (params.isNotEmpty()) {
                    task.executeOnExecutor(executor, *params)
                } else {
                    task.executeOnExecutor(executor)
                }
            } catch (e: RejectedExecutionException) {
                Logger.error("Tasks", "Exception while execute BackgroundTask: ", e)
            }
        }
    }
}
