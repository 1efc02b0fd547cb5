/*
 * Handles upload requests for the NAS service. Control intents cancel the running task or delete
 * jobs. An upload intent is resolved to a MAC, a target folder and a list of content URIs, then
 * either opens the folder chooser or stores the items as jobs and starts or feeds the queue. Each
 * job runs as an FtpUploadTask. Each transfer callback records the file under a "mac@folder" key
 * and marks its folder as pending. When loading succeeds, is cancelled or fails, resetUploadState
 * writes one timeline event per key, asks for reloads of the touched folders and clears this
 * state. The notification model reads its progress from this service through JobCounter.
 */
package de.zalriza.android.one.nas.service

import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.IBinder
import app.ftp.FtpUploadTask
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.fundamentals.utils.StringUtils
import de.zalriza.android.branolia.core.domain.events.EmptyEvent
import de.zalriza.android.branolia.core.domain.events.EventBusHolder
import de.zalriza.android.one.R
import de.zalriza.android.one.nas.activity.NasFolderChooserActivity
import de.zalriza.android.one.nas.util.ContentHelper
import de.zalriza.android.one.nas.util.FileCacheManager
import de.zalriza.android.one.nas.util.JobQueue
import de.zalriza.android.one.nas.util.MountPointManager
import de.zalriza.android.one.nas.util.NasHelper
import de.zalriza.android.one.nas.util.NasTransfer
import de.zalriza.android.one.nas.util.PathUtils
import de.zalriza.android.one.nas.util.Policy
import de.zalriza.android.one.nas.util.RoutineRunner
import de.zalriza.android.one.nas.util.TaskRegistry
import de.zalriza.android.one.receiver.NotificationBroadcastReceiver
import de.zalriza.android.one.repository.RepositoryProvider
import notification.NotificationHelper2
import java.lang.ref.WeakReference

class UploadService : NasJobService("UploadService", "de.zalriza.android.one.UPLOAD_POLICY") {

    /** uploaded file names per "mac@folder" key for Timeline reporting. */
    private val uploadedFilesByFolder = HashMap<String, ArrayList<String>>()
    private var mac: String? = null
    private var boxReady: Boolean = false
    private val notificationModel: NotificationHelper2.NotificationModel =
        UploadNotificationModel(this)
    // work buckets
    private val pendingFolders = HashSet<String>()

    /**
     * Groups file names by key; for example, MAC "AA" and folder "/Photos" give the key
     * "AA@/Photos". saveTimelineEvents splits the key again at the first '@'.
     */
    private fun recordUploadedFile(mac: String, folder: String, filename: String) {
        val key = "$mac@$folder"
        uploadedFilesByFolder.putIfAbsent(key, ArrayList<String>(1))
        checkNotNull(uploadedFilesByFolder[key]).add(filename)
    }

    /**
     * Timeline events are saved before the map is cleared, because clearing first would leave
     * nothing to report.
     */
    private fun resetUploadState() {
        TaskRegistry.primaryListener = null
        working.set(false)
        saveTimelineEvents()
        uploadedFilesByFolder.clear()
        clearPendingFolders()
    }

    override fun createNotificationModel(): NotificationHelper2.NotificationModel =
        notificationModel

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        UploadInProgress.set(true)
        boxReady = initNasConfig()

        Logger.info(tag, "service created, box ready: $boxReady")
    }

    override fun onDestroy() {
        super.onDestroy()
        UploadInProgress.set(false)

        Logger.info(tag, "service destroyed")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent has a null action and counts as a control intent. So by the time intent!!
        // runs, the intent is known to be non-null.
        if (!handleControlIntent(intent)) { // control actions (cancel, remove) don't start uploads
            Logger.info(tag, "UPLOAD, handle intent (box ready: $boxReady) - ${intent!!.action}")
            resolveMac(intent)

            if (mac.isNullOrEmpty()) {
                Logger.warn(tag, "UPLOAD, handle intent, no MAC - STOP")
                stopIfIdle()
            } else {
                val folder = resolveFolder(intent)
                val uriList = resolveUris(intent)

                // In preparation, the notification shows preparation text until the chooser sends
                // the upload back with a folder.
                if (needsFolderSelection(intent, folder, uriList)) {
                    chooseUploadFolder(folder, uriList)
                    notificationHelper!!.setInPreparation(true)
                } else {
                    notificationHelper!!.setInPreparation(false)

                    // Items are written to the job database before startOrQueueUploads, because
                    // its first branch reloads every upload job from the database.
                    val files = if (uriList.isNotEmpty())
                        ContentHelper.createItems(
                            contentResolver,
                            NasTransfer.TransferType.UPLOAD,
                            /*mac*/ mac!!,
                            uriList,
                            folder
                        ).also { jobStore!!.addJobs(it) }
                    else null
                    startOrQueueUploads(files, boxReady)
                }

                updateNotificationProgress()
                // Only a request that went ahead with a MAC returns START_STICKY; every other path
                // returns START_NOT_STICKY.
                return Service.START_STICKY
            }
        } else {
            Logger.info(tag, "UPLOAD, handle intent (box ready: $boxReady) - START_NOT_STICKY")
            stopIfIdle()
        }

        return Service.START_NOT_STICKY
    }

    private fun handleControlIntent(intent: Intent?): Boolean {
        when (intent?.action) {
            "de.zalriza.android.one.UPLOAD_CANCELLED" -> {
                // Recognised, but it only makes the service skip the upload path.
                return true
            }

            "de.zalriza.android.one.REMOVE_JOBS" -> {
                cancelJobsForMac(intent.getStringExtra("de.zalriza.android.one.REMOVED_MAC"))
                return true
            }

            "de.zalriza.android.one.CANCEL_UPLOADS" -> {
                Logger.info(tag, "transfer(s) cancelled.")
                cancelUploadTask()
                cancelJobsForMac(null)
                return true
            }

            null -> {
                return true
            }

            else -> return false
        }
    }

    private fun resolveMac(intent: Intent) {
        // Only UPLOAD_URI carries its own MAC; every other action uses the configured box.
        mac = if (StringUtils.isEqual("de.zalriza.android.one.UPLOAD_URI", intent.action)) {
            intent.getStringExtra("de.zalriza.android.one.UPLOAD_MAC")
        } else {
            // Normal case, [nasConfig] has been initialized first
            /*mac*/ nasConfig!!.mac
        }
    }

    /**
     * For UPLOAD_URI, the chooser opens only when no folder could be resolved and there are URIs.
     * UPLOAD_LIST never opens it, and any other action always does.
     */
    private fun needsFolderSelection(intent: Intent, folder: String, uriList: List<Uri>): Boolean {
        return if (StringUtils.isEqual("de.zalriza.android.one.UPLOAD_URI", intent.action)) {
            folder.isEmpty() && uriList.isNotEmpty()
        } else {
            !StringUtils.isEqual("de.zalriza.android.one.UPLOAD_LIST", intent.action)
        }
    }

    private fun resolveFolder(intent: Intent): String {
        // An empty folder extra falls back to the stored upload path, and that falls back to "".
        return if ("de.zalriza.android.one.UPLOAD_URI" == intent.action)
            intent.getStringExtra("de.zalriza.android.one.UPLOAD_FOLDER")
                ?.takeIf { it.isNotEmpty() } ?: ContentHelper.getUploadPath(mac) ?: ""
        else
            ContentHelper.getUploadPath(mac) ?: ""
    }

    private fun resolveUris(intent: Intent): List<Uri> {
        return (if (StringUtils.isEqual("de.zalriza.android.one.UPLOAD_LIST", intent.action)) {
            intent.extras?.let {
                // API 33 added the typed getParcelableArrayList overload; older releases need the
                // untyped one.
                if (Build.VERSION.SDK_INT >= 33) {
                    it.getParcelableArrayList("uri_list", Uri::class.java)
                } else {
                    it.getParcelableArrayList<Uri>("uri_list")
                }
            }
        } else ContentHelper.getUriList2(intent))
            ?: emptyList()
    }

    /**
     * A cancelled load takes this same path.
     */
    override fun onLoadSuccess() {
        val success = uploadQueue!!.getTotalCount()
        Logger.info("NAS", "Background uploading of $success file(s) done")
        if (notificationHelper != null) notificationHelper!!.showProgress()
        resetUploadState()
    }

    override fun onLoadCancelled() {
        onLoadSuccess()
    }

    override fun onLoadFailed() {
        if (notificationHelper != null) {
            notificationHelper!!.showProgressText(R.string.nas_notification_progress_upload_failed)
        }
        resetUploadState()
    }

    override fun onListUpdated() {
        updateNotificationProgress()
    }

    override fun onQueueEmpty() {
        updateNotificationProgress()
        working.set(true)
    }

    private fun startOrQueueUploads(files: List<NasTransfer>?, boxReady: Boolean) {
        // When tryAcquire succeeds, the queue is rebuilt from all stored upload jobs as a first
        // batch. If handleJobList then returns false, the service shuts down. Otherwise the new
        // items go into the running queue.
        if (tryAcquire(stopRequested)) {
            queueJobs(jobStore!!.getJobsByUpload(true), true)
            val jobPolicy = policy
            policy
            handleJobList(boxReady, jobPolicy!!, uploadQueue!!).apply {
                if (!this) shutdown(true)
            }
        } else {
            addJobs(files)
        }
    }

    private fun saveTimelineEvents() {
        val bus = EventBusHolder.getEventBus()
        val now = System.currentTimeMillis()

        uploadedFilesByFolder.forEach { (filterKey, filenames) ->
            val sep = filterKey.indexOf('@')
            val mac = filterKey.substring(0, sep)
            val folder = filterKey.substring(sep + 1)

            // Keys with no file names are logged and skipped, so no empty event is saved or
            // posted.
            if (!filenames.isNullOrEmpty()) {
                // save Timeline data record
                val data = RepositoryProvider.getBoxStateRepository().createNasUploadEvent(
                    folder,
                    mac,
                    now,
                    filenames.toList()
                ).also {
                    RepositoryProvider.getBoxStateRepository().saveModel(it)
                }
                // One EmptyEvent is posted for each saved record.
                bus.post(EmptyEvent())
            } else {
                Logger.warn(tag, "Oops, empty timeline data record, key $filterKey")
            }
        }
    }

    private fun chooseUploadFolder(folder: String, uriList: List<Uri>) {
        // start folder chooser to get upload folder
        if (!nasConfig!!.active) {
            val folderDefault = folder.ifEmpty {
                // An empty download path falls back to the root "/".
                ContentHelper.getDownloadPath(mac).ifEmpty { null } ?: "/"
            }
            startFolderChooser(this, folderDefault, uriList)
        } else {
            logSuppressed("Lost ${uriList.size} upload requests while choosing folder...")
        }
    }

    private fun startFolderChooser(context: Context, folderDefault: String, uriList: List<Uri>) {
        NasHelper.getInstance().active = true
        val intent = Intent(context, NasFolderChooserActivity::class.java)
            .putExtras(NasFolderChooserActivity.createUploadArgs(mac!!, folderDefault, uriList))
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    override fun onStartTransfer(mac: String, folder: String, filename: String, size: Long) {
        logSuppressed("File '#' uploaded to folder '#'", filename, folder)
        recordUploadedFile(mac, folder, filename)
        pendingFolders.add(folder)
        updateNotificationProgress()

        // Drops the cached entry for the file's full NAS path, then broadcasts UPLOAD_TRANSFERRED;
        // the filter from createTransferFilter matches it.
        FileCacheManager.invalidateCache(mac, PathUtils.joinPaths(folder, filename))
        LocalBroadcastManager.getInstance(applicationContext)
            .sendBroadcast(Intent("de.zalriza.android.one.UPLOAD_TRANSFERRED"))
    }

    override fun onStartJob() {
        val uploadTask = FtpUploadTask(this, session, this)
        // The task is registered so that cancelUploadTask can find and cancel it; resetUploadState
        // clears the registration.
        TaskRegistry.primaryListener = uploadTask
        RoutineRunner.execute(uploadTask, currentJob!!.uri.toString(),
            currentJob!!.fileName!!, currentJob!!.folder)
    }

    private fun clearPendingFolders() {
        // trigger reload for all pending folders
        pendingFolders.forEach { folder ->
            nasConfig!!.enqueueRequest(folder, true)
        }
        // After a reload has been requested for each pending folder, the mount points are
        // refreshed once.
        MountPointManager.getInstance().refresh(this, null)
        pendingFolders.clear()
    }

    override fun getPolicyFor(job: NasTransfer): Policy {
        return policy!!
    }

    fun cancelUploadTask() {
        val uploadTask = TaskRegistry.primaryListener
        markWorking()
        if (uploadTask != null) {
            Logger.info(tag, "Cancelling upload task...")
            // The task is cancelled with false, which does not ask a running transfer to be
            // interrupted.
            uploadTask.cancel(false)
            TaskRegistry.primaryListener = null
        }
    }

    companion object {
        fun createTransferFilter(): IntentFilter = IntentFilter().apply {
            addAction("de.zalriza.android.one.UPLOAD_TRANSFERRED")
        }
    }

    private class UploadNotificationModel(service: JobQueue.JobCounter) :
        NotificationHelper2.NotificationModel {

        /**
         * The service is held weakly, so once it has been collected all counts read as 0.
         */
        private val serviceRef = WeakReference(service)

        override val max: Int
            get() = serviceRef.get()?.getTotalCount() ?: 0

        override val progress: Int
            get() = value + 1

        override val value: Int
            get() = serviceRef.get()?.getCompletedCount() ?: 0

        override fun getActionIntent(
            helper: NotificationHelper2,
            notificationId: Int,
        ): PendingIntent {
            // Using the notification id as the request code keeps one PendingIntent per
            // notification; the broadcast carries that id to NotificationBroadcastReceiver.
            return PendingIntent.getBroadcast(
                helper.context,
                notificationId,
                Intent(helper.context, NotificationBroadcastReceiver::class.java)
                    .apply {
                        action = "ACTION_NAS_NOTIFICATION_DELETED"
                        putExtra(
                            "EXTRA_NAS_NOTIFICATION_ID", notificationId
                        )
                    }, PendingIntent.FLAG_IMMUTABLE
            )
        }

        override fun getActionLabel(context: Context): String {
            return context.getString(R.string.nas_notification_close_action)
        }

        override fun getContentIntent(helper: NotificationHelper2): PendingIntent {
            // Tapping the notification sends CANCEL_UPLOADS back to this service.
            return helper.createServicePendingIntent(
                Intent(helper.context, UploadService::class.java)
                    .setAction("de.zalriza.android.one.CANCEL_UPLOADS"), JobId
            )!!
        }

        override fun getIcon(): Int {
            // More than one total job selects the icon for multiple uploads.
            return if (max > 1) R.drawable.status_nas_upload_multiple else R.drawable.status_nas_upload
        }

        override fun getPreparationText(context: Context): String = context.getString(R.string.nas_notification_preparation_text_upload)

        override fun getProgressFormat(context: Context): String {
            // Chooses the plural form by the completed count.
            return context.resources.getQuantityString(R.plurals.nas_notification_progress_upload_text, value, value)
        }

        override fun getTextFormat(context: Context): String {
            return context.resources.getQuantityString(
                R.plurals.nas_notification_upload_text, max, progress, max
            )
        }

        override val titleResId: Int
            get() = R.string.nas_notification_upload_title
    }
}
