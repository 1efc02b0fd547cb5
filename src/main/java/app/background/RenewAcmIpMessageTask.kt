/*
 * Asks the registry to resend a box's IP address when forced or when the stored record is more
 * than a day old. A task is built only through start, which queues it on the shared background
 * executor. doInBackground looks up the record by MAC, recreates the connection monitor's task
 * executor and removes the record, then requests the resend. The resendAttempted flag lives in the
 * companion, so every instance in the process shares it; it allows one retry after an unauthorized
 * reply before an event is posted.
 */
package app.background

import android.content.Context
import app.acm2.AcmRegistry
import analytics.AnalyticsHelper
import app.zaltetia.BoxConnectionMonitor
import app.events.AcmUnauthorizedEvent
import app.executors.BackgroundTask
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.events.EventBusHolder
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.telbevia.TelbeViaStore
import de.zalriza.android.one.utils.AsyncTaskRunner
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.util.concurrent.TimeUnit

class RenewAcmIpMessageTask private constructor(
    context: Context,
    private val macA: String,
    private val forceNow: Boolean,
) : BackgroundTask<Void?, Void?, Void?>() {

    companion object {
        private const val TAG = "RenewAcmIpMessageTask"
        private val IP_RENEW_INTERVAL_MS = TimeUnit.DAYS.toMillis(1)
        /**
         * Set by the first unauthorized reply, and cleared when the request is accepted or once
         * the event is posted.
         */
        private var resendAttempted = false

        fun start(context: Context, macA: String, forceNow: Boolean) {
            val renewAcmIpMessageTask = RenewAcmIpMessageTask(context, macA, forceNow)
            AsyncTaskRunner.execute(renewAcmIpMessageTask, BackgroundTask.getExecutor(), null)
        }
    }

    //region Provider
    private val contextRef: WeakReference<Context> = WeakReference(context)
    private val repository: TelbeViaStore = RepositoryProvider.telbeViaRepository
    //endregion


    /**
     * Requests that the IP address is resent via ACM.
     *
     * On an unauthorized response the request is repeated once; if it fails again,
     * an [AcmUnauthorizedEvent] is posted.
     */
    private fun resendIpAddress() {
        try {
            // If the context was collected, `!!` throws here and the catch below only logs it.
            val context = contextRef.get()!!

            val code = AcmRegistry.checkDefaultMessage(context)
            if (code == HttpURLConnection.HTTP_ACCEPTED) {
                AnalyticsHelper.logEventWithParameter("gcm", "gcm_ip_resend_via_ars", "gcm_ip_resend_request_ok")
                resendAttempted = false
                Logger.info(TAG, "Request to resend IP address was successful")
            } else {
                AnalyticsHelper.logEventWithParameter("gcm", "gcm_ip_resend_via_ars_failed", "code: $code")
                Logger.warning(TAG, "Request to resend IP address failed: $code")
                // Only 401 is retried: the first 401 sets the flag and calls this method again,
                // and a second 401 posts the event and clears the flag. Any other code is only
                // logged.
                if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    if (resendAttempted) {
                        EventBusHolder.getEventBus().post(AcmUnauthorizedEvent())
                        resendAttempted = false
                    } else {
                        resendAttempted = true
                        resendIpAddress()
                    }
                }
            }
        } catch (e: Exception) {
            Logger.error(TAG, "Failed to renew IP address", e)
        }
    }

    /**
     * @return A high priority for this task.
     */
    override fun getPriority(): Int {
        return Int.MAX_VALUE
    }

    override fun doInBackground(vararg params: Void?): Void? {
        // An unknown MAC gives null, and the task then does nothing.
        val telbeVia = repository.getByMac(macA)
        telbeVia?.let {
            val lastUpdated = it.lastUpdated
            val now = System.currentTimeMillis()

            // Example: a record stamped 25 hours ago passes the one-day test, while one stamped 23
            // hours ago is skipped unless forceNow is set.
            if (forceNow || now - lastUpdated > IP_RENEW_INTERVAL_MS) {
                // The executor is reset, lastUpdated is stamped and the box is removed before the
                // resend is requested.
                BoxConnectionMonitor.getInstance().taskExecutor.recreateExecutor()
                telbeVia.lastUpdated = now
                repository.remove(telbeVia)
                resendIpAddress()
            }
        }

        return null
    }
}
