/*
 * Keeps a NAS file browser's current directory and runs downloads, moves and mount changes through
 * the shared NasHelper. Building the model with a Context runs setupNas: connectSession gets the
 * helper, switches to its storage path, asks NasFileListCache for that listing with this object as
 * listener and binds the service, and then mount points are loaded and scanned. A download is
 * served from FileCacheManager when the file is already cached; otherwise a local file is reserved
 * and a DownloadTask runs behind a progress dialog. onDetach clears the helper and context, so
 * calls that use nasHelper!! throw until connectSession runs again.
 */
package app.nas.browser

import android.content.Context
import analytics.AnalyticsHelper
import androidx.databinding.BaseObservable
import app.transfer.SafDownloadListener as ProgressStopListener
import app.events.ErrorEvent
import app.ftp.DownloadTask
import app.ftp.FtpTask
import app.ftp.MoveTask
import app.nas.data.NasMountData
import app.nas.data.NasUnmountData
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.fundamentals.utils.StringUtils
import de.zalriza.android.one.nas.exception.NasReadOnlyException
import de.zalriza.android.one.nas.util.FileCacheManager
import de.zalriza.android.one.nas.util.FtpDialogLauncher
import de.zalriza.android.one.nas.util.MountPointManager
import de.zalriza.android.one.nas.util.NasFileListCache
import de.zalriza.android.one.nas.util.NasHelper
import de.zalriza.android.one.nas.util.PathUtils
import de.zalriza.android.one.nas.util.RoutineRunner
import de.zalriza.android.one.nas.util.StorageUtils
import de.zalriza.android.one.repository.RepositoryProvider
import java.io.File

/**
 * Registered as the CacheListener in each NasFileListCache.fetchListing call in connectSession.
 */
abstract class NasFileViewModel : BaseObservable, NasFileListCache.CacheListener {
    @JvmField
	protected val logTag: String

    var isActive: Boolean = false
    /**
     * Read together with lockTime; a lock counts only within 2000 ms of the last setLocked call.
     */
    private var isLocked = false
    private var lockTime: Long = 0
    /**
     * Starts as the separator; connectSession replaces it with the helper's storage path, and
     * setCurrentPath keeps a leading separator.
     */
    private var currentPath: String? = null

    @JvmField
    var mountPointManager: MountPointManager? = null
    @JvmField
    var nasHelper: NasHelper? = null
    private var context: Context? = null

    constructor(viewContext: Context) {
        this.logTag = javaClass.simpleName
        this.context = viewContext
        initContext(viewContext)
    }

    /**
     * Skips setupNas, so nasHelper and mountPointManager stay null until connectSession runs or
     * the fields are assigned.
     */
    constructor() {
        this.logTag = javaClass.simpleName

        initContext(null)
    }

    private fun initContext(context: Context?) {
        // Set before setupNas, which may overwrite it with the helper's storage path.
        this.currentPath = File.separator
        if (context != null) {
            setupNas(context)
        }
    }

    /**
     * Dereferences nasHelper, so it must run after connectSession; it loads stored mount points
     * for the helper's mac, then scans with no specific path.
     */
    private fun initMountPointManager() {
        val mountPointManager = MountPointManager.getInstance()
        mountPointManager.loadMountPoints(nasHelper!!.mac)
        mountPointManager.scanForMountPoints(context, null)
        this.mountPointManager = mountPointManager
    }


    @Throws(NasReadOnlyException::class)
    private fun checkNasAvailable(errorMessage: String) {
        if (!NasHelper.getInstance().isNasAllowedFor(errorMessage)) {
            throw NasReadOnlyException("NAS not available!")
        }
    }

    private fun updateMountState(mounted: Boolean) {
        // An unmount always asks for the root; a mount asks for it only if already at the root,
        // e.g. mounted while in "/music" gives false.
        val wantsRootPath = !mounted || isRootPath
        nasHelper?.enqueueWithPriority(File.separator, wantsRootPath)
    }


    fun navigateTo(path: String?) {
        // Null or empty paths are ignored.
        if (!StringUtils.isNullOrEmpty(path)) {
            nasHelper?.enqueueRequest(path!!, true)
        }
    }

    @Throws(NasReadOnlyException::class)
    fun downloadFile(
        title: String, filename: String, filesize: Long,
        completionListener: FtpTask.TaskListener, stopListener: ProgressStopListener
    ) {
        // Runs before any cache lookup, so a NasReadOnlyException reaches the caller.
        checkNasAvailable("Download for action")
        if (!FileCacheManager.isReady()) {
            Logger.log(logTag, "File cache not ready!")
            return
        }

        val srcPath = currentPath
        if (srcPath == null) {
            Logger.log(logTag, "File directory is empty!")
            return
        }

        // Cache entries are keyed by the helper's mac plus this joined remote path.
        val key = PathUtils.joinPaths(srcPath, filename)
        val macAddress = nasHelper!!.mac!!

        // On a hit with a non-empty local path, the entry is touched and success is reported at
        // once, with no task started; an empty result falls through to a new download.
        if (FileCacheManager.isFileCached(macAddress, key)) {
            val localFile = FileCacheManager.queryFile(macAddress, key)
            if (!StringUtils.isNullOrEmpty(localFile)) {
                FileCacheManager.touchFile(macAddress, key)
                completionListener.onTransferFinished(key, localFile, true, true)
                return
            }
        }

        // A null or empty destination means no local file could be reserved; this is logged and
        // sent to analytics instead of downloading.
        val destinationPath = FileCacheManager.prepareNewFile(macAddress, key, filesize)
        if (destinationPath != null && !destinationPath.isEmpty()) {
            val downloadTask = DownloadTask(context, completionListener)
            FtpDialogLauncher.showProgress(
                1,
                filesize, title, stopListener, downloadTask
            )
            // The task receives the remote directory, the file name and the reserved local path,
            // in that order.
            RoutineRunner.execute(downloadTask, srcPath, filename, destinationPath)
            setLocked(false)
        } else {
            AnalyticsHelper.logEventWithParameter(
                "nas",
                "nas_cache_not_ready",
                "Cannot download, could not create local file, cache not ready?"
            )
            Logger.log(
                logTag,
                "Cannot download, could not create local file, cache not ready?"
            )
        }
    }

    fun moveFile(
        listener: FtpTask.TaskListener,
        sourceDir: String?,
        destinationDir: String?,
        filename: String?,
        isDirectory: Boolean,
        dialogTitle: String
    ) {
        // Each of the three inputs is checked in turn; a failure is only logged and the move is
        // dropped.
        if (StringUtils.isNullOrEmpty(sourceDir)) {
            Logger.log(logTag, "Cannot move file: source folder null or empty")
            return
        }
        if (StringUtils.isNullOrEmpty(destinationDir)) {
            Logger.log(logTag, "Cannot move file: destination folder null or empty")
            return
        }
        if (StringUtils.isNullOrEmpty(filename)) {
            Logger.log(logTag, "Cannot move file: filename null or empty")
            return
        }

        // Moving into the same directory posts a warning instead of starting a task.
        if (StringUtils.isEqual(sourceDir, destinationDir)) {
            ErrorEvent.postWarning(R.string.nas_file_move_same_backend_error)
            return
        }

        if (StorageUtils.isMoveAllowed(sourceDir!!, destinationDir!!)) {
            ErrorEvent.postWarning(R.string.nas_file_move_error)
            return
        }

        // Unlike downloadFile, the availability check sits inside the try, so a
        // NasReadOnlyException is logged and posted, not thrown.
        try {
            checkNasAvailable("Move file/directory")
            val currentDir = currentPath
            val oldName = PathUtils.joinPaths(currentDir, filename)
            val newName = PathUtils.joinPaths(
                destinationDir,
                filename
            )
            // The directory flag is passed as the string "1" or "0" ahead of the old and new
            // paths.
            RoutineRunner.execute(
                MoveTask(context, listener, currentDir!!, dialogTitle),
                (if (isDirectory) "1" else "0"),
                oldName, newName
            )
        } catch (e: NasReadOnlyException) {
            Logger.logError(logTag, "Exception while moving file.", e)
            ErrorEvent.postException(e)
        }
    }

    /**
     * Does nothing without a helper or a mac; otherwise it resets navigation, notifies the
     * service, then drops the mount point and its cached listings.
     */
    open fun unmount(mountPoint: String, data: NasUnmountData) {
        val nasHelper = this.nasHelper
        if (nasHelper != null) {
            val macAddress = nasHelper.mac
            if (macAddress != null) {
                updateMountState(false)
                nasHelper.notifyService()
                mountPointManager?.removeMountPoint(macAddress, mountPoint)
                NasFileListCache.removeEntries(macAddress, mountPoint)
            }
        }
    }

    /**
     * Does nothing without a helper or a mac; otherwise it updates navigation, records the mount
     * and queues a cleanup for its path.
     */
    fun onMounted(mountPoint: String, data: NasMountData) {
        val nasHelper = this.nasHelper
        if (nasHelper != null) {
            val macAddress = nasHelper.mac
            if (macAddress != null) {
                updateMountState(true)
                mountPointManager?.addMount(macAddress, data)
                nasHelper.enqueueCleanup(mountPoint)
            }
        }
    }

    fun getCurrentPath(): String? {
        return currentPath
    }

    fun setCurrentPath(dir: String) {
        // Adds a missing leading separator: "docs" becomes "/docs" and "" becomes "/".
        currentPath = dir
        if (currentPath!!.isEmpty() || (currentPath!![0] != File.separatorChar)) {
            currentPath = File.separator + currentPath
        }
    }

    val isRootPath: Boolean
        get() = isCurrentPath(File.separator)

    fun isCurrentPath(path: String?): Boolean {
        return StringUtils.isEqual(currentPath, path)
    }

    val isRecentlyLocked: Boolean
        get() {
            // For example, after setLocked(true) at time t, this is true at t+1500 ms and false at
            // t+2500 ms.
            return isLocked && (System.currentTimeMillis() - lockTime) < 2000
        }

    /**
     * The timestamp is refreshed on unlocking as well as locking.
     */
    fun setLocked(locked: Boolean) {
        isLocked = locked
        val now = System.currentTimeMillis()
        lockTime = now
    }

    fun removeMountPoint(mountPath: String?) {
        // Null or empty paths are ignored; otherwise mount points are rescanned with this path.
        if (!StringUtils.isNullOrEmpty(mountPath)) {
            mountPointManager?.scanForMountPoints(context, mountPath)
        }
    }

    private fun setupNas(context: Context) {
        // Order matters: connectSession assigns nasHelper, which the next two calls dereference.
        connectSession(context)
        initMountPointManager()
        nasHelper!!.refreshIfNeeded()
    }

    val mountPath: String?
        get() {
            // Returns the helper's mac and throws if no helper is attached.
            return nasHelper!!.mac
        }

    open fun onDetach(changingConfig: Boolean) {
        // Releases the helper and Context whatever changingConfig says; nasHelper-dependent calls
        // then fail until connectSession.
        this.nasHelper = null
        this.context = null
    }


    /**
     * With no helper it connects fresh; if the helper's mac is not current it refreshes and moves
     * state to the new mac; if it is current it only compares box connectivity.
     */
    fun connectSession(context: Context) {
        if (nasHelper == null) {
            nasHelper = NasHelper.getInstance()
            // Refreshes before storagePath and mac are read, so both match the current NAS.
            nasHelper!!.refreshNasState()
            // set to default path
            currentPath = nasHelper!!.storagePath
            NasFileListCache.fetchListing(nasHelper!!.mac!!, this.currentPath!!, this)
            nasHelper!!.bindService(context)
        } else if (!nasHelper!!.isCurrentMac) {
            // make sure path is determined for the new mac
            val oldMac = nasHelper!!.mac
            nasHelper!!.refreshNasState()
            NasFileListCache.fetchListing(nasHelper!!.mac!!, this.currentPath!!, this)
            nasHelper!!.moveMac(oldMac!!, nasHelper!!.mac!!)
        } else {
            val connectivity = RepositoryProvider.getConnectivityHandler()
            val macAddress = mountPath
            val boxConnected = connectivity.isBoxConnected(
                macAddress!!
            )

            // Only logs; no state changes in this branch.
            if (boxConnected == nasHelper!!.isRemoteNas) {
                Logger.logDebug("NAS", "Helper setup, no switch, box check false")
            }
        }
    }

    /**
     * Tells the observers of this model about [action] (a property code).
     */
    fun notifyAction(action: Int) = notifyPropertyChanged(action)

    companion object {
        const val MAX_ITEMS: Int = 8
    }
}
