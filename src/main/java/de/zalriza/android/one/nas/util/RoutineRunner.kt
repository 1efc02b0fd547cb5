/*
 * Sends CoroutinesAsyncTask routines to a fixed pool of four threads, so at most four run at the
 * same time and the rest wait in the pool's queue.
 */
package de.zalriza.android.one.nas.util

import de.zalriza.android.fundamentals.logger.Logger
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionException

/**
 * Runs routines on a pool of four threads; rejected executions are logged.
 */
object RoutineRunner {
	private val NAS_POOLED_EXECUTOR = Executors.newFixedThreadPool(4)
	private val serialExecutor = Executors.newSingleThreadExecutor()

	@JvmStatic
	fun <Params, Progress, Result> execute(routine: CoroutinesAsyncTask<Params, Progress, Result>, vararg params: Params) {
		executeOn(NAS_POOLED_EXECUTOR, routine, *params)
	}

	private fun <Params, Progress, Result> executeOn(executor: ExecutorService, routine: CoroutinesAsyncTask<Params, Progress, Result>, vararg params: Params) {
		try {
			// Only a RejectedExecutionException is caught; the routine then does not run and only
			// a log line remains, while other exceptions reach the caller.
			routine.executeOnExecutor(executor, *params)
		} catch (e: RejectedExecutionException) {
			Logger.e("NasRoutines", "Exception while execute background task: $e")
		}
	}
}
