/*
 * Runs a delayed timeout action for each work token, after 90 minutes by default. schedule records
 * the token's runnable under a lock before delaying it, so that cancel can find and withdraw it.
 */
package app.work

import androidx.work.RunnableScheduler
import androidx.work.impl.StartStopToken
import androidx.work.impl.WorkLauncher
import java.util.concurrent.TimeUnit

class WorkTimeoutScheduler @JvmOverloads constructor(
    private val runnableScheduler: RunnableScheduler,
    private val launcher: WorkLauncher,
    private val timeoutMs: Long = TimeUnit.MINUTES.toMillis(90),
) {
    private val lock = Any()
    private val pendingRunnables = mutableMapOf<StartStopToken, Runnable>()

    private fun launchToken(token: StartStopToken) {
        // 3 is the timeout stop reason
        launcher.d(token, 3)
    }

    /**
     * A token that is unknown or already removed yields null, so nothing is cancelled.
     */
    fun cancel(token: StartStopToken) {
        synchronized(lock) { pendingRunnables.remove(token) }
            ?.let(runnableScheduler::cancel)
    }

    fun schedule(token: StartStopToken) {
        val runnable = Runnable { launchToken(token) }
        synchronized(lock) {
            // Scheduling the same token again replaces the runnable stored for it.
            pendingRunnables[token] = runnable
        }
        runnableScheduler.scheduleWithDelay(timeoutMs, runnable)
    }
}
