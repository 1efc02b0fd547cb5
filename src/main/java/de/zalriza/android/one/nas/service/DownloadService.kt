/*
 * Runs queued downloads from the NAS box as a background service, driven by the actions of
 * incoming intents. onStartCommand cancels work, removes jobs for a MAC, or stores new jobs built
 * from URIs. For the URI and list actions it goes on to handleFiles, which either queues and
 * processes every stored download job or only appends the new ones. Each job runs in onStartJob as
 * an FtpDownloadTask, registered in TaskRegistry.secondaryListener so it can be cancelled. The
 * load callbacks then update the notification and clear that registration and the working flag.
 */
package de.zalriza.android.one.nas.service

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.os.IBinder
import app.ftp.FtpDownloadTask
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.nas.util.ContentHelper
import de.zalriza.android.one.nas.util.NasTransfer
import de.zalriza.android.one.nas.util.RoutineRunner
import de.zalriza.android.one.nas.util.TaskRegistry
import de.zalriza.android.one.nas.util.JobQueue as TransferQueue
import de.zalriza.android.one.receiver.NotificationBroadcastReceiver
import notification.NotificationHelper2
import java.lang.ref.WeakReference

class DownloadService : NasJobService("DownloadService", "de.zalriza.android.one.DOWNLOAD_POLICY") {

    /**
     * Built once with this service as its JobCounter, so the notification reads live counts;
     * createNotificationModel hands out this same instance.
     */
    private val notificationInfo: NotificationHelper2.NotificationModel = ServiceNotificationInfo(this)
    /**
     * Null until the first start command that carries an action; it is the target folder for new
     * jobs and appears in the transfer log.
     */
    private var downloadFolder: String? = null
    /**
     * Result of initNasConfig in onCreate, passed to handleJobList on each start.
     */
    private var boxReady: Boolean = false

    override fun onLoadSuccess() {
        // The count logged is the queue total, and uploadQueue must be set by the time a load
        // finishes.
        Logger.debug("NAS", "Background downloading of " + uploadQueue!!.getTotalCount() + " file(s) done")

        notificationHelper?.run {
            showProgress()
        }
        resetState()
    }

    private fun cancelDownload() {
        // The task is read before markWorking, so the one cancelled is the task that was already
        // registered.
        val task = TaskRegistry.secondaryListener
        markWorking()
        task?.let {
            Logger.debug(tag, "Cancelling download task...")
            it.cancel(true)
            // The registry is cleared right after cancelling, so a later onStartJob registers its
            // own task.
            TaskRegistry.secondaryListener = null
        }
    }

    private fun resetState() : Unit {
        // Shared by the success, failure and cancel paths.
        TaskRegistry.secondaryListener = null
        working.set(false)
    }

    /**
     * On failure the notification shows the transmission error text instead of progress, then the
     * same reset runs as on success.
     */
    override fun onLoadFailed() {
        notificationHelper?.run {
            showProgressText(R.string.transmission_error)
        }

        resetState()
    }

    override fun onStartTransfer(
        mac: String,
        folder: String,
        filename: String,
        size: Long
    ) {
        // The '#' placeholders are filled in order by filename and downloadFolder.
        log("File '#' downloaded to folder '#'", filename, downloadFolder)
        updateNotificationProgress()
    }

    override fun onQueueEmpty() {
        updateNotificationProgress()
        // Unlike resetState, which clears the flag, an empty queue sets working to true.
        working.set(true)
    }

    override fun onListUpdated() {
        updateNotificationProgress()
    }

    /**
     * Binding is not offered; the service is driven only through start commands.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        // The flag is true for the lifetime of this instance and set back to false in onDestroy.
        DownloadInProgress.set(true)
        boxReady = initNasConfig()

        Logger.debug(tag, "service created, box ready: $boxReady")
    }

    override fun onDestroy() {
        super.onDestroy()
        DownloadInProgress.set(false)
        Logger.debug(tag, "service destroyed")
    }

    @SuppressLint("InlinedApi")
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val action = intent?.action

        Logger.debug(
            tag,
            "DOWNLOAD, handle intent (box ready: $boxReady) - $action"
        )


        // A null intent, as Android delivers on a sticky restart, or a missing action returns
        // before the folder or the jobs are touched.
        if (intent == null || action == null) { // startService with action == null -> do nothing
            return START_NOT_STICKY
        }

        // Recomputed on every command, so DOWNLOAD_URI jobs use the current public Downloads path.
        downloadFolder =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath
        // stop stays true for cancel, remove and unknown actions; only DOWNLOAD_URI and
        // DOWNLOAD_LIST reach handleFiles and return START_STICKY.
        var stop = true
        var nasList: List<NasTransfer>? = null
        when(action) {
            "de.zalriza.android.one.CANCEL_UPLOADS" -> {
                Logger.debug(tag, "transfer(s) cancelled.")
                cancelDownload()
                // After cancelling the running task, null is passed as the MAC, whereas
                // REMOVE_JOBS passes the MAC from its extra.
                cancelJobsForMac(null)
            }

            "de.zalriza.android.one.REMOVE_JOBS" -> {
                cancelJobsForMac(intent.getStringExtra("de.zalriza.android.one.REMOVED_MAC"))
            }

            "de.zalriza.android.one.DOWNLOAD_URI" -> {
                val uriList =
                    ContentHelper.getUriList2(intent)
                // The size defaults to 0 when the extra is missing.
                val size = intent.getLongExtra(
                    "de.zalriza.android.one.DOWNLOAD_SIZE", 0
                )
                // nasConfig and its mac must be non-null here, otherwise the !! throws; both
                // depend on initNasConfig having loaded a config.
                nasList =
                    ContentHelper.getDownloadItem(
                        contentResolver,
                        nasConfig!!.mac!!,
                        uriList,
                        downloadFolder!!, size
                    )

                // The new jobs are stored before handleFiles, which also receives them as nasList.
                jobStore!!.addJobs(nasList)
                stop = false
            }

            "de.zalriza.android.one.DOWNLOAD_LIST" -> {
                // Adds nothing and processes the jobs already stored.
                stop = false
            }

            else -> {}
        }

        if (stop) {
            stopIfIdle()
            return START_NOT_STICKY
        }
        handleFiles(nasList, boxReady)
        return START_STICKY
    }

    override fun createNotificationModel(): NotificationHelper2.NotificationModel = notificationInfo

    override fun onStartJob() {
        // The task receives this service, and the registration lets cancelDownload find and cancel
        // it.
        val task = FtpDownloadTask(
            applicationContext,
            session,
            this
        )
        TaskRegistry.secondaryListener = task

        // currentJob must be set before this call; its URI string and folder are the task's
        // arguments.
        RoutineRunner.execute(task, currentJob!!.uri.toString(), currentJob!!.folder)
    }

    private fun handleFiles(
        files: List<NasTransfer>?,
        isBoxReady: Boolean
    ) {
        // If processing is acquired, every stored non-upload job is queued and processed;
        // otherwise the new files are only appended to the jobs.
        if (tryAcquire(stopRequested)) {
            queueJobs(jobStore!!.getJobsByUpload(false),true)
            markBusy()
            // A false result from handleJobList shuts the service down.
            if(!handleJobList(isBoxReady, policy!!, uploadQueue!!)) {
                shutdown(true)
            }
        } else {
            addJobs(files)
        }
    }

    override fun onLoadCancelled() {
        // A cancelled load is handled like a success: the notification shows progress and the
        // state is reset.
        onLoadSuccess()
    }

    /**
     * Holds the service weakly so the model does not keep it alive; once the service is collected,
     * max and value read 0.
     */
    private class ServiceNotificationInfo(service: TransferQueue.JobCounter) :
        NotificationHelper2.NotificationModel {
        private val serviceRef: WeakReference<TransferQueue.JobCounter> = WeakReference(service)
        override fun getIcon(): Int {
            // The icon depends on whether more than one job is counted.
            return if (max > 1) 2131231497 else R.drawable.ic_fritz_download_white
        }

        override val titleResId: Int
            get() = R.string.library_fritz_smart_home_data_key

        override fun getActionLabel(context: Context): String {
            return context.getString(R.string.dialog_cancel)
        }

        override val max: Int
            get() = serviceRef.get()?.getTotalCount() ?: 0

        /**
         * One-based: with 2 of 5 done, progress is 3, so the text reads as file 3 of 5.
         */
        override val progress: Int
            get() = value + 1

        override fun getProgressFormat(context: Context): String {
            val value: Int = value
            // The completed count is used both as the plural quantity and as the format argument.
            return context.resources.getQuantityString(R.plurals.upload_notification_percent, value, value)
        }

        override fun getPreparationText(context: Context): String {
            return ""
        }

        override val value: Int
            get() = serviceRef.get()?.getCompletedCount() ?: 0

        override fun getTextFormat(context: Context): String {
            // With max 5 and value 2, the quantity is 5 and the arguments are 3 and 5.
            return context.getResources().getQuantityString(
                R.plurals.nas_fritz_photos_sync_status_downloading,
                max,
                progress,
                max
            )
        }

        override fun getContentIntent(helper: NotificationHelper2): PendingIntent {
            // Tapping the notification sends CANCEL_UPLOADS back to this service, which cancels
            // the running task and the jobs.
            val intent = Intent(helper.context, DownloadService::class.java)
                .setAction("de.zalriza.android.one.CANCEL_UPLOADS")
            return helper.createServicePendingIntent(
                intent,
                JobId
            )!!
        }

        override fun getActionIntent(
            helper: NotificationHelper2,
            notificationId: Int
        ): PendingIntent {
            // The notification id travels as an extra and also serves as the request code, so each
            // notification gets its own PendingIntent.
            val intent = Intent(helper.context, NotificationBroadcastReceiver::class.java).apply {
                action = "ACTION_NAS_NOTIFICATION_DELETED"
                putExtra("EXTRA_NAS_NOTIFICATION_ID", notificationId)
            }
            return PendingIntent.getBroadcast(
                helper.context, notificationId, intent,
                PendingIntent.FLAG_IMMUTABLE
            )
        }

    }

    companion object

}
