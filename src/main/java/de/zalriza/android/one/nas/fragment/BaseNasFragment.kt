/*
 * Base fragment for NAS browser screens that starts uploads, storage-picker downloads and moves
 * through activity-result launchers, and turns FTP task callbacks into presenter navigation,
 * file-list cache updates and event-bus posts. It tracks at most one shown dialog, guarded by
 * synchronized(this), and the paused flag stops new dialogs after state is saved until the next
 * onResume. Dialog requests can be recorded with stopTask, addCompletionListener or startTask and
 * shown again later by runPendingAction. A download takes two steps: startDownload stores the path
 * and size and opens the picker, and the picker result reaches startSafDownload, which starts the
 * transfer service with those stored values.
 */
package de.zalriza.android.one.nas.fragment

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import analytics.AnalyticsHelper
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import app.events.ErrorEvent
import app.events.ErrorMessageEvent
import app.events.FtpDeleteCompletedEvent
import app.events.FtpMessageEvent
import app.events.FtpMoveCompletedEvent
import app.events.FtpPathEvent
import app.events.FtpRenameCompletedEvent
import app.events.FtpTransferCompletedEvent
import app.events.ProgressEvent
import app.ftp.FtpTask
import app.transfer.SafDownloadListener
import app.ftp.dialogs.BaseDialogFragment
import app.nas.browser.NasFileViewModel
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.events.EventBusHolder
import de.zalriza.android.branolia.core.ui.fragments.BaseFragment
import de.zalriza.android.one.nas.R
import de.zalriza.android.one.nas.activity.NasFolderChooserActivity
import de.zalriza.android.one.nas.exception.NasReadOnlyException
import de.zalriza.android.one.nas.service.StorageAccessFrameworkDownloadService
import de.zalriza.android.one.nas.util.ContentHelper
import de.zalriza.android.one.nas.util.FtpDialogLauncher
import de.zalriza.android.one.nas.util.NasFileListCache
import de.zalriza.android.one.nas.util.NasHelper
import de.zalriza.android.one.nas.util.PathUtils
import de.zalriza.android.one.nas.viewmodel.FtpBaseDialogViewModel
import de.zalriza.android.one.utils.ErrorMessageHandler
import picker.CreateDocumentContract
import picker.CreateDocumentInput
import picker.DocumentPicker
import picker.FolderChooserContract
import picker.OpenDocumentContract

/**
 * T is the view model held in presenter, and logTag is the tag used for every Logger call here.
 */
abstract class BaseNasFragment<T : NasFileViewModel> protected constructor(protected val logTag: String) : BaseFragment(),
    FtpTask.TaskListener, SafDownloadListener, NasFragmentTaskController {
    /**
     * Only this class assigns it; showDialog, dismissDialog and removeDialogIfSameType read and
     * write it while holding the fragment's monitor.
     */
    protected var dialog: BaseDialogFragment<out FtpBaseDialogViewModel>? = null
        private set
    /**
     * Several methods dereference it with !!, so a subclass must set it before uploads, moves or
     * onFileDeleted2 run.
     */
    protected var presenter: T? = null

    /**
     * Holds the dialog class name recorded by stopTask; non-null means runPendingAction has a
     * dialog to show.
     */
    private var pendingDialogTag: String? = null
    private var dialogViewModel: FtpBaseDialogViewModel? = null
    private var completionListener: FtpTask.TaskListener? = null
    private var stopListener: SafDownloadListener? = null
    private var task: FtpTask? = null
    /**
     * Starts true, so showDialog shows nothing until the first onResume.
     */
    private var paused = true

    private lateinit var uploadLauncher: ActivityResultLauncher<String>
    private lateinit var downloadLauncher: ActivityResultLauncher<CreateDocumentInput>
    private lateinit var moveLauncher: ActivityResultLauncher<Bundle>
    /**
     * Set by startDownload before the picker opens and read with !! by startSafDownload, so
     * startDownload must run first on this instance.
     */
    private var downloadPath: String? = null
    private var downloadSize: Long = 0

    /**
     * Returns the helper's mac value, used as the root key for cleanupLostEntry, and throws
     * IllegalStateException when it is null.
     */
    private fun requireNasRoot(): String {
        val resolvedRoot = NasHelper.getInstance().mac
        if (resolvedRoot == null) {
            throw IllegalStateException("NAS not ready")
        }

        return resolvedRoot
    }

    /**
     * Throws when there is no presenter or it has no current path, so every caller fails the same
     * way before the view model is ready.
     */
    protected fun getNasBasePath(): String {
        val basePath = presenter?.getCurrentPath()
        if (basePath == null) {
            throw IllegalStateException("NAS not ready")
        }
        return basePath
    }

    @Throws(NasReadOnlyException::class)
    fun requireNasAvailable(message: String) {
        if (!NasHelper.getInstance().isNasAllowedFor(message)) {
            throw NasReadOnlyException("NAS not available!")
        }
    }

    override fun showMessageId(resId: Int) {
        ErrorEvent.postWarning(resId)
    }

    /**
     * If the fragment is paused or has no live activity, the reference is cleared and the new
     * dialog is not shown. Otherwise the old dialog is dismissed first, so only one is tracked.
     * The nested dismissDialog call can take the same monitor again because it is reentrant.
     */
    protected fun showDialog(fragment: BaseDialogFragment<out FtpBaseDialogViewModel>) {
        synchronized(this) {
            val activity = getActivity()
            if (paused || activity == null || activity.isFinishing) {
                this.dialog = null
                return
            }
            dismissDialog()
            this.dialog = fragment
            this.dialog!!.show(activity.supportFragmentManager, fragment::class.java.getName())
        }
    }

    protected fun showProgressDialog(
        context: Context,
        length: Long,
        name: String,
        listener: SafDownloadListener,
        task: FtpTask
    ) {
        // The title is the download title string, then a non-breaking space, then the name, so the
        // name stays on the same line as the title.
        val title = context.getString(R.string.title_dialog_download) + "\u00a0" + name
        FtpDialogLauncher.showProgress(1, length, title, listener, task)
    }

    protected fun dismissDialog() {
        synchronized(this) {
            if (dialog != null) {
                dialog!!.dismiss()
                dialog = null
            }
        }
    }

    /**
     * Drops the reference without dismissing when the tracked dialog has the same class. During a
     * configuration change the reference is kept.
     */
    protected fun removeDialogIfSameType(fragment: BaseDialogFragment<out FtpBaseDialogViewModel>) {
        synchronized(this) {
            if (dialog == null) {
                return
            }
            if (dialog!!.javaClass == fragment.javaClass) {
                val activity = getActivity()
                if (activity == null || !activity.isChangingConfigurations()) {
                    dialog = null
                }
            }
        }
    }

    protected fun hasDialog(): Boolean {
        return dialog != null
    }

    /**
     * True from a recording call until runPendingAction has shown the dialog.
     */
    protected fun testHasPendingDialog(): Boolean {
        return this.pendingDialogTag != null
    }

    override fun onResume() {
        super.onResume()
        val hlp = NasHelper.getInstance()
        // The content resolver reference is refreshed before paused is cleared, so dialogs shown
        // after resume use the current resolver.
        hlp.setResolverRef(hlp.getResolver(requireContext().getContentResolver()))
        this.paused = false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Set after saving state, so showDialog refuses new dialogs until onResume.
        this.paused = true
    }

    /**
     * Only the dialog class name and its view model are recorded here, for runPendingAction; the
     * listeners of an earlier call are cleared.
     */
    override fun stopTask(fragment: BaseDialogFragment<out FtpBaseDialogViewModel>) {
        this.pendingDialogTag = fragment.javaClass.getName()
        this.dialogViewModel = fragment.getViewModel()
        this.completionListener = null
        this.stopListener = null
        this.task = null
    }

    override fun addCompletionListener(
        fragment: BaseDialogFragment<out FtpBaseDialogViewModel>,
        completionListener: FtpTask.TaskListener
    ) {
        // stopTask clears completionListener, so the listener must be stored after that call.
        stopTask(fragment)
        this.completionListener = completionListener
    }

    override fun startTask(
        fragment: BaseDialogFragment<out FtpBaseDialogViewModel>,
        stopListener: SafDownloadListener?,
        task: FtpTask?
    ) {
        // Same order as addCompletionListener: stopTask first, then the listener and task it
        // cleared.
        stopTask(fragment)
        this.stopListener = stopListener
        this.task = task
    }

    /**
     * This replays the dialog recorded by stopTask. Each recording call replaces the listeners
     * of an earlier call, and only the tag is cleared afterwards.
     */
    fun runPendingAction() {
        val tag = pendingDialogTag
        if (tag == null) {
            return
        }

        // completionListener takes precedence. For example, after startTask(f, l, t) it is null,
        // so showDialogWithListener(tag, model, l, t) runs; this branch needs task to be non-null.
        // The listeners and view model stay stored after the replay.
        if (completionListener != null) {
            FtpDialogLauncher.showDialogWithTaskListener(tag, dialogViewModel, completionListener!!)
        } else if (stopListener != null) {
            FtpDialogLauncher.showDialogWithListener(tag, dialogViewModel, stopListener!!, task!!)
        } else {
            FtpDialogLauncher.showDialogByName(tag, dialogViewModel)
        }

        pendingDialogTag = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The launchers are lateinit and are set only here, so the upload, download and move
        // starters must not run before onViewCreated. Each callback reads getActivity() when the
        // result arrives.
        uploadLauncher = registerForActivityResult(
            OpenDocumentContract()
        ) { result ->
            handleUploadResult(
                getActivity(),
                result
            )
        }
        downloadLauncher = registerForActivityResult(
            CreateDocumentContract()
        ) { safTargetUri ->
            startSafDownload(
                getActivity(),
                safTargetUri
            )
        }
        moveLauncher =
            registerForActivityResult(FolderChooserContract()) { data ->
                this.moveFileFromResult(
                    data
                )
            }
        super.onViewCreated(view, savedInstanceState)
    }

    private fun handleUploadResult(activity: FragmentActivity?, resultIntent: Intent?) {
        // A cancelled picker gives a null intent. That is only logged, and no toast or upload
        // follows.
        if (activity == null || resultIntent == null) {
            Logger.info(this.logTag, "UPLOAD, picker returned null intent")
            return
        }

        Logger.info(this.logTag, "UPLOAD, handle result")
        Toast.makeText(activity, R.string.message_file_upload_started, Toast.LENGTH_SHORT).show()

        DocumentPicker.upload(activity, resultIntent, presenter!!.mountPath)
    }

    fun startUploadPicker() {
        Logger.info(this.logTag, "UPLOAD, start picker")
        DocumentPicker.setFolder(this.getNasBasePath())
        try {
            uploadLauncher.launch("*/*")
        } catch (e: ActivityNotFoundException) {
            ErrorMessageHandler.showErrorToastForThrowable(e, getContext())
            Logger.error(this.logTag, "Cannot upload, could not start picker", e)
        }
    }

    @Throws(NasReadOnlyException::class)
    fun startDownload(fullPath: String?, fileSize: Long) {
        if (fullPath == null) {
            Logger.warning(this.logTag, "Cannot determine filename, download skipped.")
            return
        }

        downloadPath = fullPath
        downloadSize = fileSize

        requireNasAvailable("Download")

        // The MIME type comes from the path without its first segment and falls back to
        // application/octet-stream. The full path is still passed as the suggested document name.
        val pathWithoutMountPoint = PathUtils.stripFirstSegment(fullPath)
        val contentType =
            ContentHelper.getMimeTypeOrDefault(pathWithoutMountPoint, "application/octet-stream")
        Logger.info(this.logTag, "Download via picker, MIME " + contentType)
        try {
            downloadLauncher.launch(CreateDocumentInput(contentType, downloadPath!!))
        } catch (e: ActivityNotFoundException) {
            ErrorMessageHandler.showErrorToastForThrowable(e, getContext())
            Logger.error(this.logTag, "Cannot download, could not start picker", e)
        }
    }

    override fun onTransferFinished(srcFile: String?, destFile: String?, ok: Boolean, cached: Boolean) {
        // The dialog is dismissed before any check, so it closes even when the result is dropped.
        // An empty or null destination is reported to analytics and logged instead of posting a
        // completion event.
        dismissDialog()
        if (srcFile == null) {
            return
        }
        if (destFile == null || destFile.length == 0) {
            val message = "Local path is empty! ok:" + ok + ", cached:" + cached
            AnalyticsHelper.logEventWithParameter("nas", "nas_cache_name_error", message)
            Logger.warning(logTag, message)
            return
        }

        EventBusHolder.getEventBus()
            .post(FtpTransferCompletedEvent(srcFile, destFile, ok, cached))
    }

    fun startSafDownload(activity: FragmentActivity?, safTargetUri: Uri?) {
        if (activity == null) {
            Logger.warning(this.logTag, "SAF download, phase 1 failed due to null activity")
            return
        }
        if (safTargetUri == null) {
            Logger.warning(this.logTag, "SAF download, phase 1 failed due to missing target URI")
            return
        }

        // The write grant is persisted and the activity's resolver is installed before the
        // transfer service starts with the stored path and size.
        DocumentPicker.persistWriteGrant(activity, safTargetUri)
        val hlp = NasHelper.getInstance()
        hlp.setResolverRef(activity.getContentResolver())

        StorageAccessFrameworkDownloadService.startTransfer(
            activity,
            downloadPath!!,
            safTargetUri,
            downloadSize
        )
    }

    protected fun moveFileFromResult(data: Intent?) {
        var extras: Bundle? = null
        if (data != null) {
            extras = data.getExtras()
        }

        // Without extras nothing is moved. Missing string keys reach moveFile as null, and a
        // missing isfile reads as false.
        if (extras == null) {
            Logger.warning(this.logTag, "Cannot move file: no extra data supplied")
            return
        }

        val path = extras.getString("xfolder")
        val to = extras.getString("directory")
        val fn = extras.getString("xfilename")
        val isFile = extras.getBoolean("isfile")

        presenter!!.moveFile(this, path, to, fn, isFile, getString(R.string.ftp_title_dialog_moving))
    }

    fun startMoveFile(path: String, filename: String, isFile: Boolean) {
        // The chooser arguments are built before the check, but an empty filename or mount path
        // returns with no analytics event and no launch. The same path is passed for both path
        // arguments.
        val mountPath = presenter!!.mountPath!!
        val extras =
            NasFolderChooserActivity.createFileChooserArgs(mountPath, path, path, filename, isFile)
        if (filename.length <= 0 || mountPath.length <= 0) {
            return
        }

        AnalyticsHelper.logEvent("nas_move_file_viewer")

        moveLauncher.launch(extras)
    }

    override fun onBytesTransferred(byteCount: Long) {
        // Forwarded so progress always reaches the bus as a ProgressEvent.
        onBytesTransferred2(byteCount)
    }

    override fun onRenamed(
        path: String?,
        oldName: String?,
        newName: String?,
        isFile: Boolean
    ) {
        // Any null name or a missing presenter ends the call. For folders, lost entries under the
        // old name are cleaned up first.
        if (path == null || oldName == null || newName == null || presenter == null) {
            return
        }

        if (!isFile) {
            ContentHelper.cleanupLostEntry(requireNasRoot(), path, oldName)
        }

        val presenter = presenter!!
        presenter.isActive = true
        // Navigation ends on the first segment of oldName, because it runs after the newName
        // navigation.
        presenter.navigateTo(PathUtils.getFirstSegment(newName))
        presenter.navigateTo(PathUtils.getFirstSegment(oldName))

        EventBusHolder.getEventBus()
            .post(FtpMoveCompletedEvent(path, oldName, newName, isFile))
    }

    override fun onMoved(
        path: String?,
        oldName: String?,
        newName: String?,
        isFile: Boolean
    ) {
        if (path == null || oldName == null || newName == null || presenter == null) {
            return
        }

        if (!isFile) {
            ContentHelper.cleanupLostEntry(requireNasRoot(), path, oldName)
        }

        val presenter = presenter!!
        presenter.isActive = true
        // Navigates to the containing path, and the event carries both names without their first
        // segment.
        presenter.navigateTo(path)

        val oldFilename = PathUtils.stripFirstSegment(oldName)
        val newFilename = PathUtils.stripFirstSegment(newName)
        EventBusHolder.getEventBus()
            .post(FtpRenameCompletedEvent(path, oldFilename, newFilename, isFile))
    }

    override fun onItemDeleted(path: String?, filename: String?, isFile: Boolean) {
        if (path == null || filename == null || presenter == null) {
            return
        }

        if (!isFile) {
            // For folders, lost entries are cleaned first. After navigating, the path is also
            // removed as a mount point.
            ContentHelper.cleanupLostEntry(requireNasRoot(), path, filename)
        }

        presenter!!.isActive = true
        presenter!!.navigateTo(path)
        presenter!!.removeMountPoint(path)

        EventBusHolder.getEventBus().post(FtpDeleteCompletedEvent(path, filename, isFile))
    }

    override fun onFileDeleted2(path: String?, filename: String?) {
        // Unlike the other callbacks, this one does not check presenter for null or clean up
        // folder entries.
        if (path == null || filename == null) {
            return
        }

        presenter!!.isActive = true
        presenter!!.navigateTo(path)

        EventBusHolder.getEventBus().post(FtpPathEvent(path, filename))
    }

    protected fun onFileStateChanged(
        mac: String,
        filename: String,
        isFile: Boolean,
        fileCreated: Boolean
    ) {
        // The cache entry is keyed by mac and the current path: true adds the entry, false removes
        // it. It throws when the path is not ready.
        val path = getNasBasePath()
        if (fileCreated) {
            NasFileListCache.addFile(mac, path, filename, isFile)
        } else {
            NasFileListCache.removeFile(mac, path, filename)
        }
    }

    protected fun renameNasFile(mac: String, oldName: String, newName: String) {
        // Renames within the current path's cache entry, and throws the same way when the path is
        // not ready.
        NasFileListCache.renameFile(mac, getNasBasePath(), oldName, newName)
    }

    protected fun handleError(event: ErrorEvent) {
        // Ends when the fragment has no context. Type 1 requires a non-null exception, and other
        // type values are ignored.
        val context = getContext() ?: return

        // Message types: 1 = exception, 2 = snackbar, 3 = toast
        if (event.type == 1) {
            val view = getView()
            ErrorMessageHandler.handleError(
                context, event.exception!!, view
            )
        } else if (event.type == 2) {
            val view = getView()
            ErrorMessageHandler.showErrorSnackbar(context, event.resId, view)
        } else if (event.type == 3) {
            ErrorMessageHandler.showErrorToast(event.resId, context)
        }
    }

    override fun showMessage(message: String) {
        // The same text is posted twice: once through FtpMessageEvent and once as an
        // ErrorMessageEvent on the bus.
        FtpMessageEvent.postMessage(message)
        EventBusHolder.getEventBus().post(ErrorMessageEvent(message))
    }

    fun onBytesTransferred2(value: Long) {
        EventBusHolder.getEventBus().post(ProgressEvent(value))
    }

    override fun onTaskStarted(task: FtpTask) {
        // The started and resumed callbacks both set running to true, and only onTaskStopped
        // clears it.
        task.setRunning(true)
    }

    override fun onTaskStopped(task: FtpTask) {
        task.setRunning(false)
    }

    override fun onTaskResumed(task: FtpTask) {
        task.setRunning(true)
    }
}
