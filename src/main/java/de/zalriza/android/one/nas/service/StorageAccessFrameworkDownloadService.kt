/*
 * onStartCommand adds the requested job to the store and starts the first stored job if none is
 * running. Each job then ends through onBytesTransferred or onError, both of which reach
 * finishJob, and finishJob starts the next job. When no job is left, the service stops itself. The
 * callbacks share currentJob, currentTask and localPath, which startNextJob sets; a callback that
 * arrives while currentJob is null does nothing.
 */
package de.zalriza.android.one.nas.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.IBinder
import app.events.CloseDialogEvent
import app.events.DownloadTaskEvent
import app.events.ProgressEvent
import app.ftp.FtpTask
import app.ftp.LocalFileStreamer
import app.ftp.SafContext
import app.ftp.SafDownloadTask
import app.transfer.SafDownloadListener
import compat.ServiceStarter
import de.zalriza.android.branolia.core.domain.events.EventBusHolder
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.nas.util.ContentHelper
import de.zalriza.android.one.nas.util.FileCacheManager
import de.zalriza.android.one.nas.util.NasDatabaseHelper
import de.zalriza.android.one.nas.util.NasHelper
import de.zalriza.android.one.nas.util.NasTransfer
import de.zalriza.android.one.nas.util.PathUtils
import de.zalriza.android.one.nas.util.RoutineRunner
import de.zalriza.android.one.utils.ErrorMessageHandler
import java.io.File

/**
 * Downloads a NAS file to a place the user picked through the system's document picker (a SAF
 * URI): the file is fetched into the file cache (SafDownloadTask, phase 2 of the download), then
 * copied into the picked document (LocalFileStreamer). Its jobs (type SAF_DOWNLOAD) wait in the
 * NAS job store until they are done, one after the other.
 */
class StorageAccessFrameworkDownloadService : Service(), SafDownloadTask.SafDownloadListener,
    LocalFileStreamer.TransferCallback, SafDownloadListener {

    /**
     * Null means no job is running; onStartCommand checks it before starting a job.
     */
    private var currentJob: NasTransfer? = null
    private var currentTask: SafDownloadTask? = null
    /**
     * This is the local file the fetch writes to. onFinished falls back to it when the task
     * reports no path, and onBytesTransferred registers it in the file cache.
     */
    private var localPath: String? = null

    /**
     * Clients start this service; binding to it yields no binder.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * Every start request adds its job before checking for a running one, so requests that arrive
     * during a download wait in the store until finishJob reaches them.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val store = NasDatabaseHelper.getInstance()
        // If the action differs, or the box MAC or the source is missing, no job is added, but the
        // queue is still checked.
        if (intent?.action == ACTION_DOWNLOAD_URI) {
            val mac = NasHelper.getInstance().mac
            val source = intent.getStringExtra(EXTRA_SOURCE)
            if (mac != null && source != null) {
                // The size extra is 0 when it is absent.
                store.addJobs(ContentHelper.createSafDownloadList(intent, mac, source, intent.getLongExtra(EXTRA_SIZE, 0)))
                store.flushPending()
            }
        }
        // Starting a job only when none is running keeps downloads one at a time.
        if (currentJob == null) {
            startNextJob()
        }
        return START_NOT_STICKY
    }

    private fun startNextJob() {
        // Only the first stored job of type SAF_DOWNLOAD is taken.
        val job = NasDatabaseHelper.getInstance().getJobsOfType(NasTransfer.TransferType.SAF_DOWNLOAD).firstOrNull()
        if (job == null) {
            Logger.info(TAG, "SAF downloads done")
            stopSelf()
            return
        }
        currentJob = job
        val nasPath = PathUtils.joinPaths(job.folder, job.fileName)
        // A file cache slot is used when the cache is ready and returns a path. Otherwise the file
        // goes to saf_<name> in the app's cache folder, e.g. saf_photo.jpg.
        val target = (if (FileCacheManager.isReady()) FileCacheManager.prepareNewFile(job.mac, nasPath, job.size) else null)
            ?: File(cacheDir, "saf_" + job.fileName).path
        localPath = target
        // The service is passed twice, once as each listener interface it implements. The
        // SafContext carries the content resolver and the job's document URI.
        val task = SafDownloadTask(this, this, SafContext(contentResolver, job.uri))
        currentTask = task
        // Announces the task with the job's size and name, using an empty name when the job has
        // none.
        DownloadTaskEvent.post(job.size, job.fileName ?: "", this, task)
        // The NAS path and the local target are the task's parameters.
        RoutineRunner.execute(task, nasPath, target)
    }

    /**
     * A failed fetch ends the job through onError. A successful one opens the picked document and
     * streams the local file into it.
     */
    override fun onFinished(destFile: String?, ok: Boolean, cached: Boolean, safContext: SafContext?) {
        val job = currentJob ?: return
        if (!ok) {
            onError(null)
            return
        }
        // The path reported by the task is preferred over the planned localPath.
        val file = destFile ?: localPath ?: return
        try {
            // The SafContext's target URI takes precedence over the job's URI. A null stream, or
            // any exception, ends the job through onError with its message.
            val output = contentResolver.openOutputStream(safContext?.targetUri ?: job.uri)
                ?: throw IllegalStateException("no output stream")
            LocalFileStreamer(file, safContext?.cancellationSignal, output, this).start()
        } catch (e: Exception) {
            onError(e.message)
        }
    }

    /**
     * The file is in the picked document: it stays in the file cache, and the job is done.
     */
    override fun onBytesTransferred(bytesTransferred: Long) {
        val job = currentJob ?: return
        Logger.info(TAG, "SAF download done, $bytesTransferred bytes")
        if (FileCacheManager.isReady()) {
            // Registers the fetched file under the same MAC and NAS path that startNextJob used to
            // prepare the slot.
            FileCacheManager.completeNewFile(job.mac, PathUtils.joinPaths(job.folder, job.fileName), localPath!!)
        }
        finishJob(job)
    }

    /**
     * Each progress report is posted on the event bus as a ProgressEvent.
     */
    override fun onProgress(byteCount: Long) {
        EventBusHolder.getEventBus().post(ProgressEvent(byteCount))
    }

    /**
     * The second error callback gets the same handling as onError.
     */
    override fun onError2(message: String?) {
        onError(message)
    }

    override fun onError(message: String?) {
        val job = currentJob ?: return
        Logger.warn(TAG, "SAF download failed: $message")
        // A null message or "cancelled" ends the job without showing an error dialog.
        if (message != null && message != "cancelled") {
            ErrorMessageHandler.showFtpError(message, this)
        }
        finishJob(job)
    }

    /**
     * The job is removed from the store before startNextJob runs, so the same job cannot be picked
     * again; the progress dialog is closed before the next job starts.
     */
    private fun finishJob(job: NasTransfer) {
        val store = NasDatabaseHelper.getInstance()
        store.removeJob(job.transferId)
        store.flushPending()
        currentJob = null
        currentTask = null
        EventBusHolder.getEventBus().post(CloseDialogEvent())
        startNextJob()
    }

    override fun onTaskStarted(task: FtpTask) {
    }

    /**
     * The user stopped the download in its progress dialog.
     */
    override fun onTaskStopped(task: FtpTask) {
        // Passing true lets a running fetch be interrupted.
        task.cancel(true)
    }

    override fun onTaskResumed(task: FtpTask) {
    }

    companion object {
        private const val TAG = "SafDownloadService"
        private const val ACTION_DOWNLOAD_URI = "de.zalriza.android.one.SAF_DOWNLOAD_URI"
        private const val EXTRA_SOURCE = "de.zalriza.android.one.SAF_SOURCE"
        private const val EXTRA_SIZE = "de.zalriza.android.one.DOWNLOAD_SIZE"

        /**
         * Downloads the NAS file [source] ([size] bytes) into the picked document [target].
         */
        @JvmStatic
        fun startTransfer(context: Context, source: String, target: Uri, size: Long) {
            // The picked document travels as the intent's data URI, while source and size travel
            // as the extras that onStartCommand reads.
            val intent = Intent(context, StorageAccessFrameworkDownloadService::class.java)
                .setAction(ACTION_DOWNLOAD_URI)
                .setData(target)
                .putExtra(EXTRA_SOURCE, source)
                .putExtra(EXTRA_SIZE, size)
            start(context, intent)
        }

        @JvmStatic
        fun start(context: Context, intent: Intent) {
            context.startService(intent)
        }
    }
}
