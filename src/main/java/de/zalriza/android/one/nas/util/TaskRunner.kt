/*
 * Hands BackgroundTask objects to the BoxConnectionMonitor singleton and logs them instead of
 * throwing when execution is rejected.
 */
package de.zalriza.android.one.nas.util

import app.zaltetia.BoxConnectionMonitor
import app.executors.BackgroundTask
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.utils.AsyncTaskRunner
import java.util.concurrent.RejectedExecutionException

/**
 * Runs background tasks through the box connection monitor; rejected executions are logged.
 */
object TaskRunner : AsyncTaskRunner() {

	fun <Params, Progress, Result> execute(task: BackgroundTask<Params, Progress, Result>, vararg params: Params) {
		val zalteTia = BoxConnectionMonitor.getInstance()
		try {
			// With no arguments it calls the single-argument executeTask overload rather than
			// passing an empty vararg.
			if (params.isNotEmpty()) {
				zalteTia.executeTask(task, *params)
			} else {
				zalteTia.executeTask(task)
			}
		} catch (e: RejectedExecutionException) {
			Logger.error("NasTasks", "Exception while execute background task: ", e)
		}
	}
}
