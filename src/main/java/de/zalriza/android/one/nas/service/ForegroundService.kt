/*
 * Base for foreground services that run NAS transfer jobs: it posts a managed notification when
 * the service is created or started, and keeps the job database, the NAS configuration and an
 * in-memory job queue. Subclasses must call initNasConfig before any method that dereferences
 * jobStore or nasConfig, and must call queueJobs before any method that dereferences uploadQueue.
 * The JobCounter methods read their counts from that queue, so a notification model can show
 * progress. releaseCurrentJob then removes each finished job from both the database and the queue.
 */
package de.zalriza.android.one.nas.service

import android.app.Service
import android.content.Intent
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.fundamentals.utils.StringUtils
import de.zalriza.android.one.nas.util.JobQueue
import de.zalriza.android.one.nas.util.NasDatabaseHelper
import de.zalriza.android.one.nas.util.NasHelper
import de.zalriza.android.one.nas.util.NasTransfer
import de.zalriza.android.one.nas.util.Policy
import de.zalriza.android.one.nas.util.TaggedLogger2
import notification.NotificationHelper2
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

abstract class ForegroundService : Service(), JobQueue.JobCounter, TaggedLogger2 {

    override val tag: String = "ForegroundService"

    /**
     * Two hours, which is 7,200,000 ms.
     */
    protected val timeoutMillis: Long = TimeUnit.HOURS.toMillis(2 /*hours*/)
    /**
     * While this is true, onCreate posts no notification and stopIfIdle does not stop the service.
     */
    protected val stopRequested: AtomicBoolean = AtomicBoolean(false)
    protected var jobStore: NasDatabaseHelper? = null
        private set
    protected var nasConfig: NasHelper? = null
        private set
    protected var notificationHelper: NotificationHelper2.ManagedNotification<NotificationHelper2.NotificationModel>? =
        null
    protected var currentJob: NasTransfer? = null
    protected var uploadQueue: JobQueue? = null
        private set

    /**
     * Returns whether the refreshed configuration reports a box, so callers can tell if transfers
     * can start.
     */
    protected open fun initNasConfig(): Boolean {
        jobStore = NasDatabaseHelper.getInstance()
        nasConfig = NasHelper.getInstance()
        nasConfig!!.refreshIfNeeded()
        return nasConfig!!.hasBox
    }

    /**
     * When the subclass returns no model, nothing is posted.
     */
    private fun startForegroundNotification() {
        createNotificationModel() ?.let { model ->
            showForegroundNotification(model)
        }
    }

    private fun showForegroundNotification(model: NotificationHelper2.NotificationModel) {
        Logger.info(tag, "service created, running in foreground")
        val mgr = NotificationHelper2.instance
        notificationHelper = mgr.add(model)
        // The id and the built notification come from the manager's entry, so later refresh calls
        // update the same notification that keeps the service in the foreground.
        startForeground(notificationHelper!!.getId(), notificationHelper!!.getBuilder().build())
    }

    protected fun stopForegroundNotification(removeNotification: Boolean) {
        // DETACH leaves the notification visible after the service leaves the foreground, while
        // REMOVE dismisses it.
        stopForeground(if (removeNotification) Service.STOP_FOREGROUND_REMOVE else Service.STOP_FOREGROUND_DETACH)
        if (notificationHelper != null) notificationHelper!!.makeOngoing()
    }

    protected abstract fun createNotificationModel(): NotificationHelper2.NotificationModel?

    protected fun releaseCurrentJob() {
        jobStore!!.removeJob(currentJob!!.transferId)
        uploadQueue!!.removeJob(currentJob!!)
        uploadQueue!!.incrementCompleted()
        currentJob = null
    }

    /**
     * With no queue, stored jobs are deleted only for a non-empty MAC. With a queue and a null
     * MAC, stored jobs are deleted with a null MAC. Otherwise each queued job for that MAC is
     * dropped from both the queue and the database.
     */
    protected fun cancelJobsForMac(mac: String?) {
        val ulq = uploadQueue
        if (ulq == null) {
            if (!StringUtils.isEmpty(mac)) {
                jobStore!!.removeJobsWithMac(mac)
            }
        } else if (mac == null) {
            jobStore!!.removeJobsWithMac(null)
        } else {
            for (job in ulq.getJobsForMac(mac)) {
                ulq.removeJob(job)
                jobStore!!.removeJob(job.transferId)
            }
        }
    }

    protected fun stopServiceNow(removeNotification: Boolean) {
        Logger.info(tag, "service stopped.")
        stopForegroundNotification(removeNotification)
        stopSelf()
    }

    protected fun stopIfIdle() {
        if (!stopRequested.get()) stopServiceNow(true)
    }

    protected fun updateNotificationProgress() {
        if (notificationHelper != null) notificationHelper!!.refresh()
    }

    fun canRunJob(policy: Policy, job: NasTransfer): Boolean {
        // Both conditions are evaluated, and a job needs both to run.
        return policy.isBackgroundAllowed() and nasConfig!!.isMacNasAllowed(job.mac)
    }

    /**
     * Both counters are 0 until queueJobs has created the queue.
     */
    override fun getCompletedCount(): Int = uploadQueue?.getCompletedCount() ?: 0

    override fun getTotalCount(): Int = uploadQueue?.getTotalCount() ?: 0

    override fun onCreate() {
        super.onCreate()
        if (!stopRequested.get()) startForegroundNotification()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val helper = notificationHelper
        if (helper == null) {
            startForegroundNotification() // ensure that a notification is available
        } else {
            // An existing notification is re-posted, so each start call puts the service back in
            // the foreground under the same id.
            startForeground(helper.getId(), helper.getBuilder().build())
        }
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Synchronized, so concurrent batches cannot each create their own queue. When firstBatch is
     * true, the total count is reset before the jobs are added.
     */
    @Synchronized
    protected fun queueJobs(jobs: List<NasTransfer>, firstBatch: Boolean) {
        if (uploadQueue == null) {
            uploadQueue = JobQueue(jobs)
        } else {
            if (firstBatch) uploadQueue!!.resetTotalCount()
            uploadQueue!!.addJobs(jobs)
        }
    }

    companion object
}
