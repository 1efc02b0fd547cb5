/*
 * Shows the files of a network storage mount as a list with swipe-to-refresh, fast scrolling and a
 * popup menu for each entry, and keeps that list in step with a NasBrowserPresenter. A new
 * presenter is created in onCreateView and bound to the layout. From onResume to onPause a
 * property callback turns the presenter's change codes into updates of the adapter, empty view,
 * titles, refresh spinner and dialogs. Results of background work arrive as event-bus events in
 * the @Subscribe methods, which either forward them to the presenter or patch the adapter rows
 * directly. The adapter lives from onCreate to onDestroy, views live only until onDestroyView, and
 * the list listeners hold the fragment weakly.
 */
package de.zalriza.android.one.nas.fragment

import app.events.CloseDialogEvent as CloseDialogRequestEvent
import app.events.DownloadRequest
import app.events.DownloadTaskEvent
import app.events.FilelinkEntryEvent as EditShareDialogEvent
import app.events.ErrorEvent
import app.events.ErrorMessageEvent
import app.events.FilelinkEditEvent
import app.events.FileLinkEvent as FilelinkEvent
import app.events.FilelinkRemovedEvent
import app.events.FilelinksChangedEvent
import app.events.FilelinksUpdatedEvent
import app.events.FtpDeleteCompletedEvent
import app.events.FtpDialogFragmentEvent
import app.events.FtpDialogRefreshEvent
import app.events.FtpDirectoryEvent
import app.events.FtpListCompletedEvent
import app.events.FtpListFailedEvent
import app.events.FtpMessageEvent
import app.events.FtpMoveCompletedEvent
import app.events.FtpPathEvent
import app.events.FtpPathRequestEvent
import app.events.FtpRenameCompletedEvent
import app.events.FtpTransferCompletedEvent
import bindings.FragmentNasBinding
import app.evmetro.ResultCallback
import app.filelink.FilelinkHelper
import app.nas.browser.NasBrowserPresenter
import app.nas.files.NasFileListAdapter
import app.task.SetEnableNasFromRemoteTask
import app.util.applyMarginInsets as setMarginInsets
import com.cocosw.bottomsheet.BottomSheet
import de.zalriza.android.branolia.core.domain.events.EventBusHolder
import de.zalriza.android.one.R
import de.zalriza.android.one.activities.MainActivity
import de.zalriza.android.one.commondata.models.nas.StorageInfo
import de.zalriza.android.one.login.LoginManagerCache
import de.zalriza.android.one.nas.exception.NasReadOnlyException
import de.zalriza.android.one.nas.fastscroll.FastScroller
import de.zalriza.android.one.nas.fastscroll.FastScrollRecyclerView
import de.zalriza.android.one.nas.model.Filelink
import de.zalriza.android.one.nas.util.FileCacheManager
import de.zalriza.android.one.nas.util.FileEntry
import de.zalriza.android.one.nas.util.FtpDialogLauncher
import de.zalriza.android.one.nas.util.NasFileListCache
import de.zalriza.android.one.nas.util.NasFileOperations
import de.zalriza.android.one.nas.util.PathUtils
import de.zalriza.android.one.nas.util.TaggedLogger
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.telbevia.TelbeViaStore
import de.zalriza.android.one.utils.ErrorMessageHandler
import de.zalriza.android.one.utils.ExecutorHolder
import de.zalriza.android.one.utils.AsyncTaskRunner
import de.zalriza.android.fundamentals.logger.Logger
import org.greenrobot.eventbus.Subscribe
import client.FritzBoxClient
import mountevents.MountPointsResetEvent
import payload.PayloadWrapper
import payload.NasMountDataWrapper as StorageUnmountedEvent
import storageevents.SetUseNasFromRemoteEvent
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.Toast
import androidx.databinding.Observable
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import java.io.File
import java.lang.ref.WeakReference

class NasFragment : BaseNasFragment<NasBrowserPresenter>("NasFragment") {
    /**
     * Supplies the current device object, whose storage info drives the banner row and which
     * remote activation needs.
     */
    private val telbeViaRepository: TelbeViaStore = RepositoryProvider.telbeViaRepository
    override val shouldUnregisterBusInPause = false

    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var fastScrollRecyclerView: FastScrollRecyclerView? = null
    /**
     * Set from the "KEY_NAS_ACTIVATE_REMOTE" argument. While it is true, every onResume posts
     * SetUseNasFromRemoteEvent. Only a successful remote activation clears it.
     */
    private var remoteActivationRequested = false
    private var binding: FragmentNasBinding? = null
    private var propertyChangedCallback: Observable.OnPropertyChangedCallback? = null
    /**
     * The empty-state image, which the fast-scroll listener hides while a fast scroll runs.
     */
    private var anchorView: View? = null
    private var adapter: NasFileListAdapter? = null

    /**
     * Created once and reused when the view is rebuilt, so the adapter keeps a single listener and
     * only the presenter inside it is replaced.
     */
    private var adapterListener: AdapterListener? = null

    /**
     * Without a current device object the banner is left as it is. Storage that is available with
     * a capacity above zero hides the banner. Missing storage info, unavailable storage or zero
     * capacity show the banner only when no update is available. Example: available storage with
     * capacity 0 and isUpdateAvailable false gives a visible banner.
     */
    private fun updateReadOnlyState(adapter: NasFileListAdapter) {
        val telbeVia = telbeViaRepository.getCurrent()
        if (telbeVia == null) {
            Logger.instance.logDebug(logTag, "Failed getting box object")
            return
        }
        val info = telbeVia.storageInfo
        if (info != null) {
            if (info.isAvailable && info.totalCapacity > 0) {
                adapter.setBannerRowVisible(false)
                return
            }
        } else {
            Logger.instance.logWarning(logTag, "Failed to get StorageInfo")
        }
        adapter.setBannerRowVisible(!telbeVia.isUpdateAvailable)
    }

    override fun getAnalyticsTrackingScreenName(): String = "FRITZ_NAS"

    override val fragmentLayoutResId: Int
        get() = R.layout.fragment_nas

    override fun initLayout(view: View, savedInstanceState: Bundle?) {
    }

    /**
     * The first call creates the listener and registers it on the adapter. Later calls, after the
     * view and presenter have been recreated, only point the existing listener at the new
     * presenter, because the adapter already holds it.
     */
    private fun attachAdapterListener(adapter: NasFileListAdapter, viewModel: NasBrowserPresenter) {
        var listener = adapterListener
        if (listener == null) {
            listener = AdapterListener(viewModel, this).also {
                adapterListener = it
            }
            adapter.setListener(listener)
        } else {
            listener.setViewModel(viewModel)
        }
    }

    /**
     * Receives row clicks from the adapter. The fragment is held through a WeakReference because
     * the adapter outlives the fragment's views and could otherwise keep a destroyed fragment
     * alive.
     */
    private class AdapterListener(viewModel: NasBrowserPresenter, fragment: NasFragment) :
        NasFileListAdapter.FileItemListener {
        private var viewModel: NasBrowserPresenter
        private val fragmentRef: WeakReference<NasFragment>

        init {
            this.viewModel = viewModel
            fragmentRef = WeakReference(fragment)
        }

        /**
         * Clicks are ignored while the presenter reports a recent lock, and the presenter is
         * locked again before navigating, so a fast double tap opens one folder or file, not two.
         * A folder opens by its name, while a file opens only when no download is pending.
         */
        override fun onItemClick(entry: FileEntry?) {
            val fragment = fragmentRef.get()
            if (fragment == null
                || viewModel.isRecentlyLocked
                || entry == null
            ) {
                return
            }
            viewModel.setLocked(true)
            if (entry.isDirectory()) {
                viewModel.openFolder(entry.name)
            } else if (!viewModel.isDownloadPending()) {
                viewModel.openFile(entry, true, fragment)
            }
        }

        /**
         * Builds a popup menu anchored at the clicked row view. Nothing happens once the fragment
         * is gone or when the entry is null.
         */
        override fun onItemMenuClick(view: View?, entry: FileEntry?) {
            val fragment = fragmentRef.get()
            if (fragment == null
                || entry == null
            ) {
                return
            }
            createPopupMenu(entry, view!!, fragment).show()
        }

        /**
         * Items start with the visibility set in the menu resource, and the flags only switch
         * single items on or off. Example: flags 5 (1 and 4) show link management and hide delete
         * and move, while the share items keep their resource visibility.
         */
        private fun createPopupMenu(entry: FileEntry, view: View, fragment: NasFragment): PopupMenu {
            val context = fragment.requireContext()
            val popupMenu = PopupMenu(context, view)
            popupMenu.menuInflater.inflate(R.menu.popups, popupMenu.menu)

            val menu: Menu = popupMenu.menu
            // Bit flags from the view model: 1 shows link management, 2 shows sharing, 4 hides move and delete
            val flags = viewModel.getMenuFlags(entry)
            if (0L != (flags and 1L)) {
                menu.findItem(R.id.manage_link).isVisible = true
            }
            if (0L != (flags and 2L)) {
                menu.findItem(R.id.share_link).isVisible = true
                menu.findItem(R.id.share).isVisible = true
            }
            if (0L != (flags and 4L)) {
                menu.findItem(R.id.delete).isVisible = false
                menu.findItem(R.id.move).isVisible = false
            }
            popupMenu.setOnMenuItemClickListener(
                MenuItemClickListener(entry, viewModel, fragment)
            )

            return popupMenu
        }

        /**
         * The up row uses the same lock guard as item clicks, and passes null to openFolder in
         * place of a folder name.
         */
        override fun onUpClick() {
            val fragment = fragmentRef.get()
            if (fragment == null
                || viewModel.isRecentlyLocked
            ) {
                return
            }
            viewModel.setLocked(true)
            viewModel.openFolder(null)
        }

        /**
         * Called from attachAdapterListener after a new presenter has been created for a rebuilt
         * view.
         */
        fun setViewModel(viewModel: NasBrowserPresenter) {
            this.viewModel = viewModel
        }
    }

    companion object {
        /**
         * Initialises the file list cache and the file cache. The context must be non-null,
         * otherwise the !! throws.
         */
        private fun initNasEnvironment(context: Context?) {
            NasFileListCache.init(context!!)
            FileCacheManager.initialize(context)
        }
    }

    /**
     * retainInstance keeps this fragment instance across configuration changes, so the adapter
     * created here survives while the views are rebuilt.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
        initNasEnvironment(activity)
        val context: Context = requireContext()
        adapter = NasFileListAdapter(context)
    }

    /**
     * A fresh presenter is created for every view and handed to both the binding and the existing
     * adapter listener before the list is wired up.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val context = requireActivity()
        presenter = NasBrowserPresenter(context)
        val localBinding = FragmentNasBinding.inflate(inflater, container, false)
        binding = localBinding.apply {
            viewModel = presenter
        }

        // The adapter is null only after onDestroy.
        adapter?.let { adapter ->
            attachAdapterListener(adapter, presenter!!)
            updateReadOnlyState(adapter)
        }

        val emptyImage = localBinding.emptyImage
        emptyImage.setMarginInsets(left = true, right = true, bottom = true)
        anchorView = emptyImage

        val fragmentContext = this.fragmentContext
        localBinding.fileList.apply {
            layoutManager = LinearLayoutManager(fragmentContext)
            adapter = this@NasFragment.adapter
            setMarginInsets(left = true, right = true, bottom = true)
            fastScrollRecyclerView = this
        }

        localBinding.swipeRefresh.apply {
            setColorSchemeResources(R.color.mfTheme, R.color.mfTheme)
            swipeRefreshLayout = this
        }

        // Runs after fastScrollRecyclerView, swipeRefreshLayout and anchorView have been assigned,
        // because the listener dereferences all three with !!.
        setupFastScroll()

        // Saved state takes precedence over the fragment arguments for the folder path and the
        // remote flag.
        val args = savedInstanceState ?: arguments
        restoreArguments(args)

        return localBinding.root
    }

    /**
     * Detaches the retained adapter, the scroll listener and the presenter from the old views, so
     * the objects that live on do not keep the destroyed view hierarchy alive.
     */
    override fun onDestroyView() {
        fastScrollRecyclerView!!.adapter = null
        fastScrollRecyclerView!!.setFastScrollListener(null)
        binding!!.viewModel = null
        binding = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        // isChangingConfigurations tells the presenter whether the activity is only being
        // recreated (for example on rotation) or the screen is really going away.
        val stateStored = activity?.isChangingConfigurations == true
        presenter?.onDetach(stateStored)

        adapter?.let { adapter ->
            adapter.clear()
            this.adapter = null
        }
        super.onDestroy()
    }

    /**
     * An open dialog is saved to the fragment before it is dismissed. The presenter callback
     * registered in onResume is removed here. setUserInteracting(false) makes popup menu clicks
     * return false until the next onResume.
     */
    override fun onPause() {
        super.onPause()
        if (hasDialog()) {
            dialog?.saveTo(this)
            dismissDialog()
        }
        // Relies on onResume having created the callback, otherwise the !! throws.
        presenter!!.removeOnPropertyChangedCallback(propertyChangedCallback!!)
        propertyChangedCallback = null
        presenter!!.setUserInteracting(false)
        resetSwipeRefreshLayout(swipeRefreshLayout)
    }

    /**
     * The callback is registered before reloadDirectory, so the change notifications caused by the
     * reload reach the UI.
     */
    override fun onResume() {
        super.onResume()
        propertyChangedCallback = createPropertyCallback().apply {
            presenter!!.addOnPropertyChangedCallback(this)
        }
        val viewModel: NasBrowserPresenter = presenter!!
        viewModel.setEmptyView(!viewModel.canShareFile())
        viewModel.showNoFolderTitle()
        viewModel.initFilelinks(requireContext())
        viewModel.reloadDirectory()
        // Re-posted on each resume until activation succeeds and clears the flag.
        if (remoteActivationRequested) {
            EventBusHolder.getEventBus().post(SetUseNasFromRemoteEvent())
        }
        adapter?.updateBannerVisibility(presenter!!.isRefreshSupported())
        // Turns popup menu actions back on; see MenuItemClickListener.onMenuItemClick.
        presenter!!.setUserInteracting(true)
        if (testHasPendingDialog()) {
            runPendingAction()
        }
    }

    /**
     * Stores the current path under "extra_folder", the same key that restoreArguments reads, so
     * the open folder survives recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (presenter!= null) {
            outState.putString("extra_folder", presenter!!.getCurrentPath())
        }
    }

    /**
     * A missing "extra_folder" falls back to File.separator, which is the root. A missing remote
     * flag means false.
     */
    private fun restoreArguments(args: Bundle?) {
        if (args == null) {
            return
        }
        val viewModel: NasBrowserPresenter = presenter!!
        val path = args.getString("extra_folder", File.separator)
        viewModel.setCurrentPath(path)
        setRemoteActivationRequested(
            args.getBoolean("KEY_NAS_ACTIVATE_REMOTE", false)
        )
    }

    private fun setRemoteActivationRequested(requested: Boolean) {
        remoteActivationRequested = requested
    }

    /**
     * Runs SetEnableNasFromRemoteTask on the shared executor with the client obtained from login.
     * A current device object is required, otherwise the !! throws. The task counts as cancelled
     * once the fragment is removing. Success hides the banner, clears the remote request and
     * redraws the whole list. Errors are logged and shown as a snackbar. Both results apply only
     * while the fragment is still added.
     */
    private fun activateRemoteNas(rootClient: FritzBoxClient) {
        val context = context
        val telbeVia = telbeViaRepository.getCurrent()!!
        val callback = object : ResultCallback<StorageInfo?> {
            override fun isCancelled(): Boolean {
                return isRemoving
            }

            @SuppressLint("NotifyDataSetChanged")
            override fun onSuccess(result: StorageInfo?) {
                if (isAdded && adapter != null) {
                    adapter!!.setBannerRowVisible(false)
                    remoteActivationRequested = false
                    adapter!!.notifyDataSetChanged()
                }
            }

            override fun onError(exception: Exception) {
                if (!isAdded) {
                    return
                }
                Logger.instance.logError(
                    logTag,
                    "Exception while activating remote NAS", exception
                )
                ErrorMessageHandler.showErrorSnackbar(fragmentContext, exception, view)
            }
        }
        val setNasTask = SetEnableNasFromRemoteTask(context, telbeVia, rootClient, callback)
        AsyncTaskRunner.execute(setNasTask, ExecutorHolder.executor)
    }

    @Subscribe
    fun onDownloadFileForActionEvent(event: DownloadRequest) {
        try {
            val filepath = event.filename
            // The destination name is the localised download label, a non-breaking space and the
            // file path. Example: label "Download" and path "/a.txt" give "Download", a
            // non-breaking space, then "/a.txt".
            val destFileName = getString(R.string.ftp_download_file) + "\u00A0" + filepath
            presenter!!.downloadFile(
                destFileName, filepath,
                event.filesize, event.listener, this
            )
        } catch (e: NasReadOnlyException) {
            Logger.instance.logError(logTag, "Exception while downloading file for action.", e)
            ErrorEvent.postException(e)
        }
    }

    /**
     * Closes the progress dialog, confirms with a toast and then opens the copy action for the new
     * link.
     */
    @Subscribe
    fun onFilelinkCreated(event: FilelinkEvent) {
        dismissDialog()
        Toast.makeText(activity, R.string.ftp_filelink_created_succesfully, Toast.LENGTH_SHORT)
            .show()
        FtpDialogLauncher.showFilelinkActionForCopy(event.fileLink)
    }

    /**
     * Only the event type selects this handler; its path is used just for the log line.
     */
    @Subscribe
    fun onFilelinkRemoveFailed(event: FtpDirectoryEvent) {
        dismissDialog()
        TaggedLogger.error(this.logTag, "Filelink removal failed for #", event.path)
        ErrorEvent.postWarning(R.string.error_ftp_filelink_revoke_failed)
    }

    @Subscribe
    fun onFilelinkRemoved(event: FilelinkRemovedEvent?) {
        Toast.makeText(activity, R.string.ftp_filelink_removed_succesfully, Toast.LENGTH_SHORT)
            .show()
        dismissDialog()
    }

    @Subscribe
    fun onFilelinkCreationFailed(event: FtpPathRequestEvent) {
        dismissDialog()
        TaggedLogger.error(this.logTag, "Filelink creation failed for #", event.path)
        ErrorEvent.postWarning(R.string.error_ftp_filelink_create_failed)
    }

    /**
     * When isSelectedToEdit is true the link action dialog is shown. Otherwise the link is revoked
     * by its id and path after a progress dialog is opened, and the removal success and failure
     * handlers both dismiss that dialog.
     */
    @Subscribe
    fun onFilelinkSelected(event: FilelinkEditEvent) {
        val filelink = event.entry
        if (event.isSelectedToEdit) {
            shareFilelink(filelink)
        } else {
            val message = getString(R.string.ftp_revoke_filelink)
            FtpDialogLauncher.showMessageProgress(message)

            val cmsId = filelink.id
            val filePath = filelink.path
            FilelinkHelper.revokeFilelink(filePath, cmsId, requireContext())
        }
    }

    private fun shareFilelink(entry: Filelink) {
        FtpDialogLauncher.showFilelinkAction(entry)
    }

    @Subscribe
    fun onSAFDownloadDialogEvent(event: DownloadTaskEvent) {
        val activity = requireActivity()
        val destName = event.name
        showProgressDialog(activity, event.length, destName, event.listener, event.task)
    }

    /**
     * Ignored until onCreateView has created a presenter.
     */
    @Subscribe
    fun onFtpDownloadCompleted(event: FtpTransferCompletedEvent) {
        val viewModel: NasBrowserPresenter = presenter ?: return
        viewModel.onDownloadFinished(
            activity,
            event.isOk,
            event.isCached,
            event.srcFile,
            event.dstFile
        )
    }

    /**
     * Returns null when there is no presenter yet.
     */
    @Subscribe
    fun onFtpListCompleted(event: FtpListCompletedEvent): Unit? =
        presenter?.onListCompleted(event.path)

    @Subscribe
    fun onFtpListFailed(event: FtpListFailedEvent): Unit? =
        presenter?.onListFailed(event.path, event.isNoData)

    /**
     * Posted by onResume while remote activation is requested. It starts the login flow.
     */
    @Subscribe
    fun onSetUseNasFromRemote(event: SetUseNasFromRemoteEvent?) {
        showLogIn()
    }

    /**
     * Does nothing once the fragment is detached. After a successful login, remote activation
     * starts with the root client and the activity's orientation is set back to
     * SCREEN_ORIENTATION_SENSOR.
     */
    private fun showLogIn() {
        val context = context
        val loginManager = context?.let {
            LoginManagerCache.getOrCreateManager(it, logTag)
        }
        if (loginManager != null) {
            val activity = requireActivity()
            loginManager.loginAndGetClient(
                activity,
                R.string.nas_files_enable_remote_access_title,
                false
            ) { rootClient: FritzBoxClient ->
                activateRemoteNas(rootClient)
                getActivity()?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
            }
        }
    }

    @Subscribe
    fun onFileDeleted(event: FtpDeleteCompletedEvent) {
        updateEntry(event.filename, event.isFile, false)
    }

    /**
     * Shared by the delete, make-directory and move handlers. A creation is dropped when an entry
     * of the same name and kind already exists. Otherwise both updates run only while the
     * presenter has a mount path. The adapter receives 1 for a folder and 0 for a file. Example:
     * deleting the file "a.txt" calls onFileChanged("a.txt", 0, false).
     */
    private fun updateEntry(filename: String, isFile: Boolean, fileCreated: Boolean) {
        val adapter: NasFileListAdapter? = adapter
        if (adapter == null) {
            return
        }
        if (fileCreated && adapter.containsEntry(filename, isFile)) {
            TaggedLogger.debug(logTag, "Skip adding 2nd entry for '#'($isFile)", filename)
            return
        }
        presenter?.mountPath?.let { path ->
            val folderChanged = !isFile
            adapter.onFileChanged(filename, if (folderChanged) 1 else 0, fileCreated)
            onFileStateChanged(path, filename, isFile, fileCreated)
        }
    }

    @Subscribe
    fun onDirectoryMade(event: FtpPathEvent) {
        updateEntry(event.filename, false, true)
    }

    @Subscribe
    fun onFileRenamed(event: FtpRenameCompletedEvent) {
        dismissDialog()
        onNameChanged(event.oldFilename, event.newFilename)
    }

    @Subscribe
    fun onFileMoved(event: FtpMoveCompletedEvent) {
        dismissDialog()
        // A move counts as a creation in the shown list. The new name is stripped of its first
        // path segment before it is matched against the rows.
        updateEntry(PathUtils.stripFirstSegment(event.newName), event.isFile, true)
    }

    @Subscribe
    fun onOpenDialogRequest(event: FtpDialogRefreshEvent) {
        // Shows the dialog fragment carried by the event.
        showDialog(event.fragment)
    }

    @Subscribe
    fun onCloseDialogRequest(event: CloseDialogRequestEvent) {
        dismissDialog()
    }

    @Subscribe
    fun onDialogClosed(event: FtpDialogFragmentEvent) {
        // Drops the stored dialog only if it has the same type as the closed one.
        removeDialogIfSameType(event.fragment)
    }

    /**
     * Stops silently when there is no presenter, mount path or adapter. The row is renamed in the
     * adapter first, then the rename is passed on with the mount path.
     */
    private fun onNameChanged(oldName: String, newName: String) {
        val presenter = presenter ?: return
        val path = presenter.mountPath ?: return
        val adapter: NasFileListAdapter = adapter ?: return
        adapter.renameFile(oldName, newName)
        renameNasFile(path, oldName, newName)
    }

    /**
     * The mount path is the separator followed by the storage name, for example "usb1" gives
     * "/usb1". Unmounting builds its path from the id.
     */
    @Subscribe
    fun onStorageMounted(event: PayloadWrapper) {
        presenter?.let {
            val mountPath = File.separator + event.data.name
            it.onMounted(mountPath, event.data)
        }
    }

    @Subscribe
    fun onStorageUnmounted(event: StorageUnmountedEvent) {
        presenter?.let {
            val mountPath = File.separator + event.data.id
            it.unmount(mountPath, event.data)
        }
    }

    /**
     * Resets the presenter's transfer state so later transfers can start, then only logs the
     * message.
     */
    @Subscribe
    fun onFtpFailure(event: ErrorMessageEvent) {
        if (presenter == null) {
            return
        }
        presenter!!.resetTransferState()

        Logger.instance.logWarning(logTag, event.message)
    }

    @Subscribe
    fun onNasMessageEvent(event: ErrorEvent) {
        handleError(event)
    }

    @Subscribe
    fun onNasMessageStringEvent(event: FtpMessageEvent) {
        ErrorMessageHandler.showMessageSnackbar(context, event.message, view)
    }

    /**
     * Recalculates the storage capacity after the mount points have been rescanned.
     */
    @Subscribe
    fun onMountPointScanDone(event: MountPointsResetEvent) {
        presenter?.let {
            val context = requireContext()
            it.updateCapacity(context)
        }
    }

    @Subscribe
    fun onFilelinkEditChooserDialogEvent(event: FilelinksUpdatedEvent) {
        val context = requireContext()
        FtpDialogLauncher.showFilelinkChooser(context, event.filelinks)
    }

    @Subscribe
    fun onFilelinkRemoveChooserDialogEvent(event: FilelinksChangedEvent) {
        val context = requireContext()
        FtpDialogLauncher.showFilelinkChooserForCopy(context, event.filelinks)
    }

    @Subscribe
    fun onEditShareDialogEvent(event: EditShareDialogEvent) {
        val filelink = event.entry
        shareFilelink(filelink)
    }

    private fun createPropertyCallback(): Observable.OnPropertyChangedCallback {
        return PropertyChangedCallback()
    }

    /**
     * During a fast scroll, pull-to-refresh is disabled and the empty image is hidden. Both are
     * restored when the scroll ends.
     */
    private fun setupFastScroll() {
        fastScrollRecyclerView!!.setFastScrollListener(object : FastScroller.FastScrollListener {
            override fun onFastScrollStart(fastScroller: FastScroller) {
                swipeRefreshLayout!!.isEnabled = false
                anchorView!!.visibility = View.INVISIBLE
            }

            override fun onFastScrollEnd(fastScroller: FastScroller) {
                swipeRefreshLayout!!.isEnabled = true
                anchorView!!.visibility = View.VISIBLE
            }
        })
    }

    /**
     * Handles the bottom sheet choices. "folder" starts folder creation in the current path, and
     * read-only storage posts an error event. "upload" opens the upload picker. Any other id is
     * ignored.
     */
    private inner class FolderCreateClickListener(private val nasEnv: NasFileOperations) :
        DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            when (which) {
                R.id.folder -> try {
                    nasEnv.createDirectory(
                        this@NasFragment, getString(R.string.nas_create_folder),
                        presenter!!.getCurrentPath()!!
                    )
                } catch (e: NasReadOnlyException) {
                    Logger.instance.logError(logTag, "Exception while creating folder.", e)
                    ErrorEvent.postException(e)
                }

                R.id.upload -> startUploadPicker()
            }
        }
    }

    /**
     * Notifications may arrive on any thread, so each change is moved to the UI thread through the
     * activity. Changes are dropped while the fragment has no activity.
     */
    private inner class PropertyChangedCallback : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable, propertyId: Int) {
            val activity = activity
            activity?.runOnUiThread { onPropertyChanged(propertyId) }
        }

        private fun onPropertyChanged(propertyId: Int) {
            when (propertyId) {
                NasBrowserPresenter.Companion.getCodeAlert() -> adapter?.updateBannerVisibility(
                    presenter!!.isCopying()
                )

                // The subtitle branch updates both the activity's timeline view model and the
                // action bar, then recalculates the capacity.
                NasBrowserPresenter.Companion.getCodeTitleResource() -> setActionBarTitle(presenter!!.getTitleResId())
                NasBrowserPresenter.Companion.getCodeSubtitle() -> {
                    val subtitle = presenter!!.getSubtitle()
                    val activity: MainActivity = requireActivity() as MainActivity
                    activity.timelineViewModel.setSubTitle(subtitle)
                    setActionBarSubtitle(subtitle)
                    val context = requireContext()
                    presenter!!.updateCapacity(context)
                }

                // The leading up row is shown everywhere except at the root path.
                NasBrowserPresenter.Companion.getCodeFileList() -> {
                    adapter?.apply {
                        setLeadingRowVisible(!presenter!!.isRootPath)
                        setEntries(presenter!!.getFileEntries())
                    }
                }

                NasBrowserPresenter.Companion.getCodeEmptyView() -> {
                    val visibility = if (presenter!!.isEmptyView()) View.VISIBLE else View.GONE
                    // The visibility is written only when it really changes, and only then is a
                    // debug line logged.
                    if (binding!!.emptyContainer.visibility != visibility) {
                        Logger.instance.logDebug(logTag, "Visibility updated by event")
                        binding!!.emptyContainer.visibility = visibility
                    }
                }

                NasBrowserPresenter.Companion.getCodeScroll() -> {
                    fastScrollRecyclerView!!.invalidate()
                    // A negative scroll position means there is nothing to restore.
                    if (presenter!!.getScrollPosition() >= 0) {
                        val layoutManager = fastScrollRecyclerView!!.layoutManager!!
                        layoutManager.scrollToPosition(presenter!!.getScrollPosition())
                    }
                }

                NasBrowserPresenter.Companion.getCodeDownload() -> {
                    // Posted to the refresh layout's queue. isRefreshing is changed only when it
                    // differs from the presenter's pending-action state.
                    swipeRefreshLayout!!.post {
                        if (swipeRefreshLayout!!.isRefreshing != presenter!!.isPendingAction()) {
                            swipeRefreshLayout!!.isRefreshing = presenter!!.isPendingAction()
                        }
                    }
                }

                NasBrowserPresenter.Companion.getCodeRefresh() -> showBottomSheet()
                NasBrowserPresenter.Companion.getCodeTitle() -> {
                    val message = getString(presenter!!.getActionResId())
                    FtpDialogLauncher.showMessageProgress(message)
                }
            }
        }

        /**
         * Skipped when the activity is gone or finishing.
         */
        private fun showBottomSheet() {
            val activity: Activity = getActivity() ?: return
            if (activity.isFinishing) {
                return
            }
            BottomSheet.Builder(activity).title(R.string.nas_browser_menu_title)
                .sheet(R.menu.nas_add_menu)
                .listener(FolderCreateClickListener(NasFileOperations))
                .show()
        }
    }

    /**
     * Holds the fragment weakly, like AdapterListener, for the lifetime of the popup.
     */
    private class MenuItemClickListener(
        private val entry: FileEntry,
        private val viewModel: NasBrowserPresenter,
        fragment: NasFragment
    ) : PopupMenu.OnMenuItemClickListener {
        private val fragmentRef: WeakReference<NasFragment> = WeakReference(fragment)

        /**
         * Returns false once the fragment is gone or while the presenter is not in the
         * user-interacting state, which runs from onPause to the next onResume.
         */
        override fun onMenuItemClick(item: MenuItem): Boolean {
            val fragment: NasFragment = fragmentRef.get() ?: return false
            return viewModel.isUserInteracting() && handleMenuItem(this.entry, item.itemId, fragment)
        }

        @SuppressLint("NonConstantResourceId")
        private fun handleMenuItem(entry: FileEntry, itemId: Int, fragment: NasFragment): Boolean {
            if (!viewModel.isNasAvailable()) {
                ErrorEvent.postWarning(R.string.nas_not_available)
                return false
            }
            return when (itemId) {
                R.id.copy, R.id.move, R.id.download, R.id.open, R.id.delete -> dispatchMenuAction(itemId, entry, fragment)
                else -> handleShareAction(itemId, entry)
            }
        }

        @SuppressLint("NonConstantResourceId")
        private fun dispatchMenuAction(id: Int, file: FileEntry, fragment: BaseNasFragment<*>): Boolean {
            when (id) {
                R.id.copy -> viewModel.copyFile(file, fragment)
                R.id.move -> viewModel.moveFile(file, fragment)
                R.id.download -> viewModel.startFileDownload(file, fragment)
                R.id.open -> viewModel.openFileInViewer(file, fragment)
                R.id.delete -> viewModel.deleteItem(file, fragment)
                else -> return false
            }
            return true
        }

        @SuppressLint("NonConstantResourceId")
        private fun handleShareAction(id: Int, file: FileEntry): Boolean {
            val fileName = file.name
            val filePath =
                PathUtils.buildPath(viewModel.getCurrentPath(), fileName)
            when (id) {
                R.id.share_link -> viewModel.shareFileLink(filePath)
                R.id.share -> viewModel.shareLink(filePath)
                R.id.manage_link -> viewModel.shareDeleteLink(filePath)
                else -> return false
            }
            return true
        }
    }
}
