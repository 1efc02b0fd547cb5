package app.nas.browser

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import app.events.FilelinksChangedEvent
import app.events.FilelinksUpdatedEvent
import app.filelink.FilelinkCache
import app.filelink.FilelinkHelper
import app.ftp.FtpTask
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.R
import de.zalriza.android.one.nas.activity.ImageViewerActivity
import de.zalriza.android.one.nas.exception.NasReadOnlyException
import de.zalriza.android.one.nas.fragment.BaseNasFragment
import de.zalriza.android.one.nas.task.FileCacheProvider
import de.zalriza.android.one.nas.util.ContentHelper
import de.zalriza.android.one.nas.util.FileEntry
import de.zalriza.android.one.nas.util.FtpDialogLauncher
import de.zalriza.android.one.nas.util.NasFileListCache
import de.zalriza.android.one.nas.util.NasFileOperations
import de.zalriza.android.one.nas.util.PathUtils
import de.zalriza.android.one.nas.util.StorageUtils
import java.io.File

/**
 * The NAS tab's model: the folder shown (its entries from the listing cache, refreshed over FTP by
 * the NAS helper service), navigation, and the actions of the entries' menus. The fragment follows
 * it through the property codes of the companion.
 */
class NasBrowserPresenter(context: Context) : NasFileViewModel(context) {

    private val appContext: Context = context.applicationContext
    private var fileEntries: List<FileEntry> = emptyList()
    private var emptyView = false
    private var pendingAction = false
    private var downloadPending = false
    private var userInteracting = false
    private var scrollPosition = -1
    private var actionResId = R.string.nas

    // ---- state read by the fragment

    fun getFileEntries(): List<FileEntry> = fileEntries

    fun isEmptyView(): Boolean = emptyView

    fun isPendingAction(): Boolean = pendingAction

    fun isDownloadPending(): Boolean = downloadPending

    fun getScrollPosition(): Int = scrollPosition

    fun getTitleResId(): Int = R.string.nas

    fun getActionResId(): Int = actionResId

    /**
     * The folder shown, below the root of the box's storage.
     */
    fun getSubtitle(): String = getCurrentPath() ?: File.separator

    /**
     * True while the box is reached from the internet: the banner offering remote access is
     * shown only at home.
     */
    fun isRefreshSupported(): Boolean = nasHelper?.isRemoteNas ?: false

    fun isCopying(): Boolean = isRefreshSupported()

    fun isNasAvailable(): Boolean = nasHelper?.isNasAllowedFor("Menu action") ?: false

    fun canShareFile(): Boolean = nasHelper?.isNasAllowed ?: false

    fun isUserInteracting(): Boolean = userInteracting

    fun setUserInteracting(interacting: Boolean) {
        userInteracting = interacting
    }

    fun setEmptyView(empty: Boolean) {
        emptyView = empty
        notifyAction(CODE_EMPTY_VIEW)
    }

    fun showNoFolderTitle() {
        notifyAction(CODE_TITLE_RESOURCE)
        notifyAction(CODE_SUBTITLE)
    }

    fun updateCapacity(context: Context) {
        notifyAction(CODE_ALERT)
    }

    fun resetTransferState() {
        downloadPending = false
        setPending(false)
    }

    // ---- listing

    /**
     * Shows the cached listing of the current folder and, once that has expired (as the service
     * does for subfolders), asks the NAS helper service for a fresh one: a request on every resume
     * would take the helper's 10 s window from the refresh that a move or delete asks for.
     */
    fun reloadDirectory() {
        val helper = nasHelper ?: return
        val mac = helper.mac ?: return
        val path = getCurrentPath() ?: return
        val cached = NasFileListCache.getListingOrFetch(mac, path, this)
        if (cached != null) {
            showListing(cached)
        }
        if (!NasFileListCache.isExpired(mac, path)) return
        setPending(true)
        helper.enqueueRequest(path, true, true)
    }

    override fun onCacheReady(mac: String, path: String) {
        if (isCurrentPath(path)) {
            NasFileListCache.getListing(mac, path)?.let { showListing(it) }
        }
    }

    /**
     * A folder was listed by the NAS helper service.
     */
    fun onListCompleted(path: String) {
        if (!isCurrentPath(path)) return
        val mac = nasHelper?.mac ?: return
        NasFileListCache.getListing(mac, path)?.let { showListing(it) }
        setPending(false)
    }

    fun onListFailed(path: String?, noData: Boolean) {
        if (path == null || isCurrentPath(path)) {
            setPending(false)
        }
    }

    private fun showListing(files: Array<org.apache.commons.net.ftp.FTPFile>) {
        fileEntries = files.filter { it.name != "." && it.name != ".." }.map { FileEntry(it) }
        notifyAction(CODE_FILE_LIST)
        setEmptyView(fileEntries.isEmpty())
        if (scrollPosition >= 0) {
            notifyAction(CODE_SCROLL)
            scrollPosition = -1
        }
    }

    private fun setPending(pending: Boolean) {
        pendingAction = pending
        notifyAction(CODE_DOWNLOAD)
    }

    // ---- navigation

    /**
     * Opens the sub folder [name] of the current folder; null goes up one folder.
     */
    fun openFolder(name: String?) {
        val current = getCurrentPath() ?: File.separator
        val target = if (name == null) {
            val parent = PathUtils.getFirstSegment(current)
            // Coming back, the list scrolls to the folder that was left.
            scrollPosition = fileEntriesIndexIn(parent, PathUtils.stripFirstSegment(current))
            parent
        } else {
            PathUtils.joinPaths(current, name)
        }
        setCurrentPath(target)
        ContentHelper.addUploadTargetPath(nasHelper?.mac, target)
        fileEntries = emptyList()
        notifyAction(CODE_FILE_LIST)
        notifyAction(CODE_SUBTITLE)
        setLocked(false)
        reloadDirectory()
    }

    private fun fileEntriesIndexIn(parent: String, name: String): Int {
        val mac = nasHelper?.mac ?: return -1
        val listing = NasFileListCache.getListing(mac, parent) ?: return -1
        return listing.filter { it.name != "." && it.name != ".." }.map { it.name }.indexOf(name)
    }

    /**
     * The "add" button: offers a new folder or an upload here.
     */
    fun onAddClicked(view: View?) {
        notifyAction(CODE_REFRESH)
    }

    // ---- files

    /**
     * Images open in the image viewer; other files are fetched into the file cache and handed to
     * an app that shows them.
     */
    fun openFile(entry: FileEntry, useViewer: Boolean, fragment: BaseNasFragment<*>) {
        if (useViewer && isImage(entry.name)) {
            openFileInViewer(entry, fragment)
            setLocked(false)
            return
        }
        try {
            downloadPending = true
            downloadFile(
                fragment.getString(R.string.ftp_download_file) + "\u00A0" + entry.name,
                entry.name, entry.size, fragment, fragment
            )
        } catch (e: NasReadOnlyException) {
            downloadPending = false
            Logger.warn(logTag, "Cannot open file", e)
            fragment.showMessageId(R.string.nas_not_available)
        }
    }

    fun openFileInViewer(entry: FileEntry, fragment: BaseNasFragment<*>) {
        val context = fragment.context ?: return
        val intent = Intent(context, ImageViewerActivity::class.java)
            .putExtra("extra_image_parent_directory", getCurrentPath())
            .putExtra("extra_image_name", entry.name)
        context.startActivity(intent)
    }

    /**
     * A file fetched for opening: shown by an app that can view it.
     */
    fun onDownloadFinished(activity: Activity?, ok: Boolean, cached: Boolean, srcFile: String, dstFile: String) {
        if (!downloadPending) return
        downloadPending = false
        if (activity == null || (!ok && !cached)) return
        val uri = FileCacheProvider.uriForFile(File(dstFile), activity)
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, ContentHelper.getMimeTypeOrDefault(srcFile, "application/octet-stream"))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        ContentHelper.startActivitySafely(activity, intent, true)
    }

    /**
     * Bit 1: the entry has file links to manage; bit 2: it can be shared; bit 4: it is a volume,
     * which can be neither moved nor deleted.
     */
    fun getMenuFlags(entry: FileEntry): Long {
        val path = PathUtils.joinPaths(getCurrentPath(), entry.name)
        var flags = 0L
        if (FilelinkCache.getInstance().getEntries(path).isNotEmpty()) flags = flags or 1L
        if (entry.isFile()) flags = flags or 2L
        if (mountPointManager?.isExactMount(path) == true) flags = flags or 4L
        return flags
    }

    /**
     * "Copy" gives the entry another name (FTP copies nothing on the server).
     */
    fun copyFile(entry: FileEntry, fragment: BaseNasFragment<*>) = runChecked(fragment) {
        NasFileOperations.renameFile(getCurrentPath()!!, entry.name, entry.isFile(), fragment)
    }

    fun moveFile(entry: FileEntry, fragment: BaseNasFragment<*>) {
        fragment.startMoveFile(getCurrentPath()!!, entry.name, entry.isFile())
    }

    fun startFileDownload(entry: FileEntry, fragment: BaseNasFragment<*>) = runChecked(fragment) {
        fragment.startDownload(PathUtils.joinPaths(getCurrentPath(), entry.name), entry.size)
    }

    fun deleteItem(entry: FileEntry, fragment: BaseNasFragment<*>) = runChecked(fragment) {
        if (entry.isDirectory()) {
            NasFileOperations.deleteDirectory(entry.name, getCurrentPath()!!, fragment)
        } else {
            NasFileOperations.deleteFile(getCurrentPath()!!, entry.name, fragment)
        }
    }

    private fun runChecked(listener: FtpTask.TaskListener, action: () -> Unit) {
        try {
            action()
        } catch (e: NasReadOnlyException) {
            Logger.warn(logTag, "NAS not available", e)
            listener.showMessageId(R.string.nas_not_available)
        }
    }

    // ---- file links

    fun initFilelinks(context: Context) {
        FilelinkHelper.loadFilelinks(context)
    }

    /**
     * Creates a file link for [path]; the link is shown for sharing once the box made it.
     */
    fun shareFileLink(path: String) {
        FilelinkHelper.refreshFilelink(path, appContext)
    }

    /**
     * Shares a file link of [path]: the one there is, or the one chosen.
     */
    fun shareLink(path: String) {
        val links = FilelinkCache.getInstance().getEntries(path)
        when {
            links.isEmpty() -> shareFileLink(path)
            links.size == 1 -> FtpDialogLauncher.showFilelinkAction(FilelinkHelper.firstFilelink(links))
            else -> FilelinksUpdatedEvent.postFilelinks(links)
        }
    }

    /**
     * Chooses the file link of [path] to remove.
     */
    fun shareDeleteLink(path: String) {
        val links = FilelinkCache.getInstance().getEntries(path)
        if (links.isNotEmpty()) {
            FilelinksChangedEvent.postFilelinks(links)
        }
    }

    private fun isImage(name: String): Boolean =
        StorageUtils.isImageMimeType(ContentHelper.getMimeTypeOrDefault(name, ""))

    companion object {
        private const val CODE_ALERT = 1
        private const val CODE_TITLE_RESOURCE = 2
        private const val CODE_SUBTITLE = 3
        private const val CODE_FILE_LIST = 4
        private const val CODE_EMPTY_VIEW = 5
        private const val CODE_SCROLL = 6
        private const val CODE_DOWNLOAD = 7
        private const val CODE_REFRESH = 8
        private const val CODE_TITLE = 9

        fun getCodeAlert() = CODE_ALERT
        fun getCodeTitleResource() = CODE_TITLE_RESOURCE
        fun getCodeSubtitle() = CODE_SUBTITLE
        fun getCodeFileList() = CODE_FILE_LIST
        fun getCodeEmptyView() = CODE_EMPTY_VIEW
        fun getCodeScroll() = CODE_SCROLL
        fun getCodeDownload() = CODE_DOWNLOAD
        fun getCodeRefresh() = CODE_REFRESH
        fun getCodeTitle() = CODE_TITLE
    }
}
