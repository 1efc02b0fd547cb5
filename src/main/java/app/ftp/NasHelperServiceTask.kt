/*
 * Drains the NAS helper's request queue over one FTP session in the background and caches each
 * listed directory. doInBackground connects, then processQueue polls requests, checks the policy
 * and passes each to runRequest, which either streams a tree with this task as listener or lists
 * one folder and queues its expired subdirectories. Every listed folder reaches directoryFound,
 * which stores or clears its cache entry and publishes a status pair for onProgressUpdate to turn
 * into bus events. A non-empty errorMessage left at the end marks the run as failed.
 */
package app.ftp

import android.content.Context
import app.events.FtpListCompletedEvent
import app.events.FtpListDoneEvent
import app.events.FtpListFailedEvent
import app.events.FtpListStartedEvent
import app.ftp2.FtpSession2 as FtpSession
import app.ftp2.FtpSessionHelperFactory
import app.ftp2.FtpSessionHelperProvider
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.events.EventBusHolder
import de.zalriza.android.one.exceptions.FtpException
import de.zalriza.android.one.nas.util.ContentHelper
import de.zalriza.android.one.nas.util.CoroutinesAsyncTask
import de.zalriza.android.one.nas.util.FileCacheManager
import de.zalriza.android.one.nas.util.MountPointManager
import de.zalriza.android.one.nas.util.NasAlarm
import de.zalriza.android.one.nas.util.NasCacheRequestBase
import de.zalriza.android.one.nas.util.NasFileListCache
import de.zalriza.android.one.nas.util.NasHelper
import de.zalriza.android.one.nas.util.PathUtils
import de.zalriza.android.one.nas.util.Policy
import org.apache.commons.net.ftp.FTPFile
import org.apache.commons.net.ftp.parser.FTPListAllResultListener

class NasHelperServiceTask(private val context: Context, private val policy: Policy, private val nasAlarm: NasAlarm) : CoroutinesAsyncTask<Unit, Pair<String, String>, String?>(), FTPListAllResultListener {
    private var ftpClient: FtpSession? = null
    private val nasHelper: NasHelper = NasHelper.getInstance()
    /**
     * Set by each FTP step and by recordError; its final value is the task result, and null or
     * empty means success.
     */
    private var errorMessage: String? = null
    /**
     * Set by directoryFound; a run that lists no folder at all is reported with an "F" status.
     */
    private var foundFolders = false
    private var currentPath: String? = null

    private var folderCount = 0
    /**
     * Counts consecutive "421" retries and is reset only after a successful single-folder listing.
     */
    private var retryCount = 0

    private fun listDirectory(req: NasCacheRequestBase) {
        val path = req.path
        publishProgress(Pair("S", path))
        // The returned string is treated as an error text; null or empty lets the listing go on.
        errorMessage = ftpClient!!.getFileContent(currentPath)
        if (errorMessage == null || errorMessage!!.isEmpty()) {
            if (!isCancelled()) {
                val files = ftpClient!!.listFiles2()
                retryCount = 0
                directoryFound(path, files)
                // Shallow requests and empty listings stop here, so no subdirectories are queued.
                if (files.size != 0 && !req.shallow) {
                    cacheSubdirectories(path, files)
                }
            }
            return
        }
        Logger.error("NasHelperServiceTask", "FTP LIST: $errorMessage")
        throw NasHelperServiceTask.FtpCacheException(errorMessage)
    }

    private fun openDirectory(req: NasCacheRequestBase) {
        // Passes this task as the result listener, so listed folders arrive through directoryFound
        // rather than as a return value.
        errorMessage = ftpClient!!.listDirectory(this, req.path)
        if (errorMessage != null && !errorMessage!!.isEmpty()) {
            throw NasHelperServiceTask.FtpCacheException(errorMessage)
        }
    }

    private fun cacheSubdirectories(parentPath: String, files: Array<FTPFile>) {
        for (file in files) {
            if (file.isDirectory) {
                val subPath = PathUtils.joinPaths(parentPath, file.getName())
                // Only subdirectories whose cached listing has expired are queued again, so fresh
                // folders are not rescanned.
                if (NasFileListCache.isExpired(nasHelper.mac, subPath)) {
                    nasHelper.enqueueWithPriority(subPath, false)
                }
            }
        }
    }

    private fun clearCachedPath(macAddress: String, path: String) {
        NasFileListCache.removeEntries(macAddress, path)
        val manager: MountPointManager = MountPointManager.getInstance()
        if (manager.isExactMount(path)) {
            manager.removeMountPoint(macAddress, path)
        }
    }

    // Returns whether queue processing may go on: after a success or a retriable "421" error
    private fun shouldRetry(req: NasCacheRequestBase): Boolean {
        // Trace: a first "421" error sets retryCount to 1 and clears errorMessage, so this returns
        // true; after the fourth one in a row retryCount is 4 and it returns false. Any other
        // error leaves errorMessage set and returns false.
        val success = runRequest(req)
        return if (!success) {
            recordError(ftpClient!!.getLastError(), req)
            if (retryCount > 3 || !errorMessage.isNullOrEmpty() || currentPath.isNullOrEmpty()) {
                false
            } else {
                true
            }
        } else true
    }

    private fun recordError(e: Exception?, req: NasCacheRequestBase) {
        var error = errorMessage
        if (e != null) {
            error = e.message
            if (error.isNullOrEmpty()) {
                error = e.javaClass.simpleName
            }
        }
        // A "response 421" error re-queues the request and counts a retry. errorMessage is
        // cleared.
        if (error!!.contains("response 421") && !currentPath.isNullOrEmpty()) {
            Logger.error("NasHelperServiceTask", "Error while caching NAS data: $error, retry #" + ++retryCount)
            nasHelper.enqueue(req)
            errorMessage = null
            return
        }
        errorMessage = error
        Logger.error("NasHelperServiceTask", "Error while caching NAS data: $error")
    }

    private fun runRequest(req: NasCacheRequestBase): Boolean {
        currentPath = req.path
        var success = false
        try {
            if (req.isTree()) {
                openDirectory(req)
            } else {
                listDirectory(req)
            }
            success = true
        } catch (e: NasHelperServiceTask.FtpCacheException) {
        }
        // Runs whether or not the request succeeded; currentPath was set at the top, so the !!
        // holds.
        ContentHelper.addDownloadPath(nasHelper.mac, currentPath!!)
        return success
    }

    private fun checkPolicy(req: NasCacheRequestBase): Boolean {
        // High-priority requests are checked against the foreground rule and others against the
        // background rule; a refusal drops every queued request.
        val allowed: Boolean = if (req.isHighPriority()) policy.isForegroundAllowed() else policy.isBackgroundAllowed()
        if (!allowed) {
            nasHelper.clearRequests()
            Logger.info("NasHelperServiceTask", "Caching stopped, policy: $policy")
        }
        return allowed
    }

    private fun processQueue(): Boolean {
        // Without a connected session the loop never runs and the run counts as failed.
        var success = ftpClient != null && ftpClient!!.isConnected()
        while (success) {
            // An empty queue ends the loop with success still true.
            val req: NasCacheRequestBase = nasHelper.pollRequest() ?: break
            if (!checkPolicy(req)) {
                // A policy refusal also leaves success true, so the run is not reported as failed.
                break
            }
            success = shouldRetry(req)
            // With the screen off, work stops after the current request even though it succeeded.
            if (success && !nasAlarm.isScreenOn()) {
                Logger.info("NasHelperServiceTask", "Cashing w/o screen")
                break
            }
        }
        return success
    }

    private fun connect() {
        val provider: FtpSessionHelperProvider? = FtpSessionHelperFactory.create()
        val ftpClient: FtpSession? = provider?.connect(context)
        this.ftpClient = ftpClient
        if (ftpClient != null) {
            ftpClient.setEncoding("helper task")
            errorMessage = null
        } else {
            errorMessage = "Could not connect"
        }
        // Per-run state is reset here because the helper methods share it through fields.
        foundFolders = false
        currentPath = null

        folderCount = 0
    }

    override fun doInBackground(vararg params: Unit): String? {
        if (!nasHelper.hasPendingRequests()) {
            // An empty string means success to onPostExecute, so an idle queue is reported as
            // completed.
            return ""
        }
        connect()
        // A failure, or a run that listed zero folders, publishes "F"; only a successful run that
        // listed at least one folder reaches clearAll.
        if (!processQueue() || !foundFolders) {
            publishProgress(Pair("F", ""))
        } else {
            NasFileListCache.clearAll()
        }
        Logger.info("NasHelperServiceTask", "Scanned a total of $folderCount folders")
        if (ftpClient != null && ftpClient!!.isConnected()) {
            ftpClient!!.disconnect()
        }
        return errorMessage
    }

    override fun onCancelled(result: String?) {
        logResult(false, "Task cancelled")
    }

    override fun onPostExecute(result: String?) {
        val error: Boolean
        var msg: String
        // The result is the final errorMessage: null or empty means success, and anything else
        // posts a failure event carrying that text.
        if (result == null || result.isEmpty()) {
            error = false
            msg = "Task completed"
        } else {
            error = true
            msg = "Task ended prematurely, message: $errorMessage"
            EventBusHolder.getEventBus().post(FtpListFailedEvent(result, false))
        }
        logResult(error, msg)
    }

    override fun onPreExecute() {
        NasAlarm.AlarmScheduler.scheduleEvictionCheck(context)
    }

    override fun onProgressUpdate(value: Pair<String, String>) {
        val status = value.ftpStatus
        // "S" marks a started folder, "C" a stored listing, "N" a folder whose listing came back
        // null and "F" a failed run with no path; other codes post nothing.
        when (status) {
            "S" -> {
                EventBusHolder.getEventBus().post(FtpListStartedEvent(value.path))
                return
            }
            "C" -> {
                EventBusHolder.getEventBus().post(FtpListCompletedEvent(value.path))
                return
            }
            "N" -> {
                EventBusHolder.getEventBus().post(FtpListFailedEvent(value.path, true))
                return
            }
            "F" -> EventBusHolder.getEventBus().post(FtpListFailedEvent(null, false))
        }
    }

    override fun directoryFound(path: String, entries: Array<FTPFile>?) {
        foundFolders = true
        val count = folderCount + 1
        folderCount = count
        if (count % 1000 == 0) {
            Logger.info("NasHelperServiceTask", "Scanned " + count + " folders...")
        }
        val mac = nasHelper.mac
        // The folder still counts toward foundFolders and folderCount even when its data is
        // skipped.
        if (mac == null || "" == mac) {
            Logger.info("NasHelperServiceTask", "MAC is empty, data skipped")
            return
        }
        // A null listing clears the cached path and is reported as "N"; a non-null one is stored,
        // flushed and reported as "C".
        if (entries == null) {
            clearCachedPath(mac, path)
        } else {
            NasFileListCache.storeListing(mac, path, entries)
            NasFileListCache.flushEntry(mac, path)
        }
        if (FileCacheManager.isReady()) {
            FileCacheManager.verifyConsistency(mac, path, entries)
        }
        var status: String
        status = if (entries == null) {
            "N"
        } else {
            "C"
        }
        publishProgress(Pair(status, path))
    }

    private class FtpCacheException constructor(msg: String?) : FtpException(msg!!)

    companion object {
        private fun logResult(error: Boolean, msg: String) {
            if (error) {
                Logger.error("NasHelperServiceTask", msg)
            } else {
                Logger.info("NasHelperServiceTask", msg)
            }
            // Every finish or cancellation ends with FtpListDoneEvent, which comes after any
            // failure event from onPostExecute.
            EventBusHolder.getEventBus().post(FtpListDoneEvent())
        }
    }
}
