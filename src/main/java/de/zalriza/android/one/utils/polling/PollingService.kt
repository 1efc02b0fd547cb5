/*
 * Runs polling as enqueued background work. Callers enqueue an intent through the companion
 * functions, and onHandleWork reads its extras to either rewrite the polling flag or start
 * PollUtils.pollBoxes in the service's own coroutine scope. That scope combines a SupervisorJob
 * with a logging exception handler, so an uncaught failure in the polling coroutine is logged
 * instead of propagating. onHandleWork blocks until the launched work ends, and onDestroy cancels
 * the supervisor job together with any child still active.
 */
package de.zalriza.android.one.utils.polling

import android.content.Context
import android.content.Intent
import app.zaltetia.BoxConnectionMonitor
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.utils.NetworkUtils
import jobs.BaseJobService
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking

class PollingService : BaseJobService() {

    companion object {
        private const val TAG = "PollingService"
        private const val EXTRA_NOTIFY_ONLY = "extra_notify_only"
        private const val EXTRA_FORCE = "extra_force"
        private const val EXTRA_UPDATE_FLAG_ONLY = "extra_update_flag_only"

        /**
         * Both schedule functions use the same job id from resources; only the extras decide what
         * the work does.
         */
        fun scheduleService(context: Context, notifyOnly: Boolean, force: Boolean) {
            val intent = Intent(context, PollingService::class.java)
                .putExtra(EXTRA_NOTIFY_ONLY, notifyOnly)
                .putExtra(EXTRA_FORCE, force)
            val jobId = context.resources.getInteger(R.integer.job_id_polling_service)
            enqueueWork(context, PollingService::class.java, jobId, intent)
        }

        /**
         * Enqueues work that only recomputes the polling flag. This extra takes precedence over
         * notify and force in onHandleWork.
         */
        fun scheduleFlagUpdate(context: Context) {
            val intent = Intent(context, PollingService::class.java).putExtra(EXTRA_UPDATE_FLAG_ONLY, true)
            val jobId = context.resources.getInteger(R.integer.job_id_polling_service)
            enqueueWork(context, PollingService::class.java, jobId, intent)
        }

        /**
         * Called from the polling coroutine when a non-forced run finds no boxes to poll.
         */
        private fun cancelScheduledPolling(service: PollingService) {
            Logger.instance.info(TAG, "Unscheduling Polling Service.")
            BoxConnectionMonitor.getInstance().stopPolling(service.baseContext)
        }
    }

    override fun onHandleWork(intent: Intent) {
        Logger.instance.debug(TAG, "onHandleWork")
        // Missing extras read as false, so an intent without extras runs a non-forced poll without
        // the call list.
        val updateFlagOnly = intent.getBooleanExtra(EXTRA_UPDATE_FLAG_ONLY, false)
        if (updateFlagOnly) {
            updatePollingFlag()
        } else {
            val notifyOnly = intent.getBooleanExtra(EXTRA_NOTIFY_ONLY, false)
            val force = intent.getBooleanExtra(EXTRA_FORCE, false)
            startPolling(notifyOnly, force)
        }
    }

    /**
     * The CoroutineExceptionHandler companion object is its Key, which makes this element the
     * scope's exception handler.
     */
    private val exceptionHandler = LoggingExceptionHandler(CoroutineExceptionHandler)
    /**
     * A SupervisorJob keeps one failed child from cancelling the scope or its siblings.
     */
    private val supervisorJob = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.Default + supervisorJob + exceptionHandler)

    private fun startPolling(notifyOnly: Boolean, force: Boolean) {
        Logger.instance.info(TAG, "About to start polling in PollingService.")
        // Without a network connection nothing is launched and onStartPollingFailed never fires.
        if (!NetworkUtils.isNetworkConnected(baseContext)) {
            Logger.instance.info(TAG, "Polling skipped because of missing internet connection.")
        } else {
            // pollBoxes only launches the work in the scope and returns. onHandleWork then waits
            // for the launched polling, so onDestroy cannot cancel it.
            PollUtils.pollBoxes(
                applicationContext,
                notifyOnly,
                force,
                scope,
                onStartPollingFailed = { cancelScheduledPolling(this@PollingService) })
            // The children are read after pollBoxes has launched, so the polling coroutine is
            // among those joined.
            runBlocking { supervisorJob.children.toList().forEach { it.join() } }
        }

    }

    private fun updatePollingFlag() {
        Logger.instance.info(TAG, "Update polling flag by PollingService")
        // The flag is true when any box is stored, whatever its sync setting; pollBoxes filters
        // out sync-enabled boxes later.
        PollUtils.setPollingFlag(RepositoryProvider.telbeViaRepository.hasBoxes())
    }

    override fun onDestroy() {
        // Once cancelled, the scope's job is finished, so this instance cannot launch new polling.
        supervisorJob.cancel()
        super.onDestroy()
    }

    private class LoggingExceptionHandler(key: CoroutineExceptionHandler.Key) :
        AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Logger.instance.error(TAG, "uncaught exception in PollingService:", exception)
        }
    }
}
