/*
 * Runs cloud messaging registration through WorkManager. The companion acts as a
 * ConnectionProvider, and connect picks one of three paths: an already configured setup only gets
 * a token refresh, a setup that is neither configured nor pending gets a one-time worker, and any
 * other state is only logged. The worker calls CloudMessagingManager.configure on the IO
 * dispatcher unless a configuration is already running. On failure it retries with exponential
 * backoff that starts at ten minutes. The companion's workId remembers the enqueued request so
 * stopWorker can cancel it, and doWork clears it once the work ends without a retry.
 */
package de.zalriza.android.one.acm.work

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import connection2.ConnectionProvider
import app.acm.CloudMessagingManager
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.utils.PreferenceHelper
import java.time.Duration
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CloudMessagingWorker(private val context: Context, parameters: WorkerParameters) :
    CoroutineWorker(context, parameters) {
    override suspend fun doWork(): Result {
        Logger.info("CloudMessages", "begin cloud message register work")
        val result = withContext(Dispatchers.IO) {
            try {
                if (!CloudMessagingManager.isConfiguring) {
                    CloudMessagingManager.configure(context)
                }
                Result.success()
            } catch (e: Exception) {
                Logger.error("CloudMessages", "", e)
                // runAttemptCount starts at 0, so runs 0 to 4 retry and a failure on the sixth run
                // (count 5) is final.
                if (runAttemptCount < 5) Result.retry() else Result.failure()
            }
        }
        Logger.info("CloudMessages", "cloud message register work done. Result was $result")
        // workId is kept only while a retry is pending, so stopWorker can still cancel the rerun.
        if (result != Result.retry()) workId = null
        return result
    }

    companion object : ConnectionProvider {
        private val INITIAL_BACKOFF_DELAY = Duration.ofMinutes(10)
        private var workId: UUID? = null
        override suspend fun connect(context: Context, macA: String) {
            // The re-setup flag is cleared on every connect, before any configuration state is
            // checked.
            PreferenceHelper.setReSetupCloudMessaging(false)
            if (CloudMessagingManager.isConfigured(context)) {
                disconnect(context)
            } else if (!CloudMessagingManager.isConfiguredOrPending(context)) {
                scheduleWorker(context, macA)
            } else {
                Logger.info(
                    "CloudMessages",
                    "Cloud message configuration is already complete or still in progress. Worker won't be started"
                )
            }
        }

        override fun disconnect(context: Context) {
            Logger.info("CloudMessages", "try app token refresh")
            CloudMessagingManager.refreshToken(context)
        }

        private fun scheduleWorker(context: Context, macA: String) {
            Logger.info("CloudMessages", "Cloud message not configured, start configuration now")
            val data = Data
                .Builder()
                .putString("data_key_maca", macA).build()
            val request: OneTimeWorkRequest = OneTimeWorkRequest
                .Builder(CloudMessagingWorker::class.java)
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, INITIAL_BACKOFF_DELAY)
                .setInputData(data)
                .build()
            // Each scheduling overwrites workId, so stopWorker cancels only the most recent
            // request.
            workId = request.id
            WorkManager.getInstance(context).enqueue(request)
        }

        fun stopWorker(context: Context) {
            Logger.info("CloudMessages", "Stopping Worker")
            // Nothing happens when no request is remembered, for example after doWork ended
            // without a retry.
            workId?.let {
                WorkManager.getInstance(context).cancelWorkById(it)
                workId = null
            }
        }
    }
}
