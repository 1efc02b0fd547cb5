/*
 * Shows one NAS image in a zoomable view and switches the ViewFlipper between loading, progress,
 * image and error pages as the ImageViewer presenter reports download progress, readiness, failure
 * or a tap to retry. The presenter is created in onCreateView and filled from the arguments that
 * create() stores. A property-change callback is attached in onResume and removed in onPause, so
 * page switches only happen while the fragment is resumed. Event bus handlers react to transfers,
 * deletes, renames, errors and dialog requests, and several of them act only after
 * setEventsEnabled(true). The hosting activity must implement ViewerCallbacks, which receives taps
 * and zoom-lock changes.
 */
package de.zalriza.android.one.nas.fragment

import analytics.AnalyticsHelper
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.ViewFlipper
import androidx.annotation.LayoutRes
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.Observable
import org.greenrobot.eventbus.Subscribe
import app.databinding.ImageViewerBinding
import app.events.CloseDialogEvent
import app.events.DownloadTaskEvent
import app.events.ErrorEvent
import app.events.FtpDeleteCompletedEvent
import app.events.FtpDialogFragmentEvent
import app.events.FtpDialogRefreshEvent
import app.events.FtpMessageEvent
import app.events.FtpRenameCompletedEvent
import app.ftp.FtpTask
import app.nas.browser.ImageViewer
import app.transfer.SafDownloadListener
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.nas.R
import de.zalriza.android.one.nas.activity.ImageViewerActivity
import de.zalriza.android.one.nas.exception.NasReadOnlyException
import de.zalriza.android.one.nas.task.FileCacheProvider
import de.zalriza.android.one.nas.util.BitmapLoader
import de.zalriza.android.one.nas.util.ImageViewHelper
import de.zalriza.android.one.nas.util.PathUtils
import de.zalriza.android.one.utils.DisplayUtils
import de.zalriza.android.one.utils.ErrorMessageHandler
import de.zalriza.android.one.utils.LayoutUtils
import ooo.oxo.library.widget.TouchImageView
import transfer.events.OnImageTransferCompletedEvent
import transfer.events.OnImageTransferFailedEvent
import transfer.events.OnImageTransferUpdateEvent
import java.io.File

/**
 * Most lifecycle and menu paths dereference presenter with !!, so they require onCreateView to
 * have run first.
 */
class ImageViewerFragment : BaseNasFragment<ImageViewer>("ImageViewerFragment") {
    private var imageView: TouchImageView? = null
    /**
     * Child indices used in this class: 0 is the loading indicator, 1 the progress bar, 2 the
     * image and 3 the error page.
     */
    private var viewAnimator: ViewFlipper? = null
    private var loadingIndicator: ProgressBar? = null
    /**
     * Receives the presenter's currentProgress while a download runs; both bars are pushed below
     * the status and action bars in initLayout.
     */
    private var progressBar: ProgressBar? = null

    /**
     * Set by casting the host activity in onAttach and cleared in onDetach; every use null-checks
     * it.
     */
    private var callbacks: ViewerCallbacks? = null

    /**
     * Is the fragment shown to the user
     */
    private var visibleToUser = false

    /**
     * Starts the presenter's move flow for the current file; only the move menu action calls it.
     */
    private fun registerViewModel() {
        presenter!!.moveFile(this)
    }

    /**
     * Gates the dialog, error and message handlers; stays false until setEventsEnabled(true) is
     * called from outside.
     */
    private var eventsEnabled = false

    fun setEventsEnabled(enabled: Boolean) {
        eventsEnabled = enabled
    }

    override fun getAnalyticsTrackingScreenName(): String = "FRITZ_NAS_ImageViewer"

    override val shouldUnregisterBusInPause: Boolean
        get() = false

    @get:LayoutRes
    override val fragmentLayoutResId: Int
        get() = R.layout.image_viewer

    @SuppressLint("ClickableViewAccessibility")
    private fun setupTouchListeners() {
        // A single tap on the image is forwarded to the host, the same as a tap on the layout in
        // initLayout.
        imageView!!.setSingleTapListener { if (callbacks != null) callbacks!!.onTap() }
        // Returning false lets TouchImageView still handle the gesture itself, while the zoom lock
        // is recomputed on every touch event.
        imageView!!.setOnTouchListener { view, motionEvent ->
            updateZoomLock()
            false
        }
        // A double tap changes the scale, so the lock is recomputed.
        imageView!!.setDoubleTapListener { updateZoomLock() }
    }

    private fun showErrorDialog(e: Exception) {
        ErrorMessageHandler.showErrorSnackbarWithErrorDialog(context, e, view)
    }

    /**
     * Sends the Image inside the current ImageViewer away by starting an implicit Chooser.
     */
    private fun shareImage() { //retrieve the file from the cache
        // Returns with a warning when the fragment is not attached.
        val context = context ?: run {
            Logger.instance.logWarning(logTag, "Cannot share image, no context")
            return
        }
        val imageToSend = Intent(Intent.ACTION_SEND)
        imageToSend.setType("image/*")
        val filePath: String? = presenter!!.devicePath
        val mountPath: String? = presenter!!.currentPath2
        val uri: Uri
        // Nothing is shared, and no message is shown, unless both the local cached file and the
        // mount path are known.
        if (filePath != null && mountPath != null) {
            uri = FileCacheProvider.uriForFile(File(filePath), context)
            imageToSend.putExtra(Intent.EXTRA_STREAM, uri)
            imageToSend.putExtra(Intent.EXTRA_SUBJECT, PathUtils.stripFirstSegment(mountPath))
            // The receiving app gets read access only to the content URI that FileCacheProvider
            // builds for the cached file.
            imageToSend.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivity(Intent.createChooser(imageToSend, getString(R.string.share_via)))
            AnalyticsHelper.logEvent("nas_send_file_viewer", *AnalyticsHelper.getEmptyValues())
        }
    }

    /**
     * Tells the callbacks whether the image is zoomed in while the fragment is visible
     */
    private fun updateZoomLock() {
        // Hidden pages never change the lock; setUserVisibleHint keeps visibleToUser current.
        if (visibleToUser) {
            if (callbacks != null) {
                // Locked only while zoomed in: scale 1.0 unlocks, 1.5 locks.
                callbacks!!.setZoomLocked(imageView!!.scale > 1.0f)
            }
        }
    }

    /*
	 * Setup the interface for all dependent views
	 */
    override fun initLayout(layout: View, savedInstanceState: Bundle?) {
        val context = requireContext()

        //adjust all views depending on the current display size
        val statusBarHeight = DisplayUtils.getStatusBarHeight(context)
        val layoutUtil = LayoutUtils
        val actionBarHeight = layoutUtil.getActionBarSize(context)
        // Example: a status bar of 24 and an action bar of 56 give an offset of 80, so both
        // indicators start below the bars.
        val offset = statusBarHeight + actionBarHeight

        //adjust top views
        layoutUtil.setTopMargin(progressBar!!, offset)
        layoutUtil.setTopMargin(loadingIndicator!!, offset)
        // Starts on the loading page until the presenter reports progress or a ready image.
        viewAnimator!!.setDisplayedChild(0)
        layout.setOnClickListener(View.OnClickListener { if (callbacks != null) callbacks!!.onTap() })

        setupTouchListeners()

        // Only an ImageViewerActivity host hands its previewSource to the presenter; other hosts
        // skip restoring a bitmap.
        val sa = supportActivity
        if (sa is ImageViewerActivity) {
            presenter!!.restoreBitmap(sa.previewSource)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onAttach(context: Activity) {
        super.onAttach(context)
        // Throws ClassCastException if the activity does not implement ViewerCallbacks.
        callbacks = context as ViewerCallbacks
    }

    @Subscribe
    fun onCloseDialogRequest(event: CloseDialogEvent) {
        if (eventsEnabled) {
            dismissDialog()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this fragment instance across configuration changes.
        retainInstance = true
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called.
        setHasOptionsMenu(true)
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.image_viewer_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = ImageViewerBinding.inflate(inflater, container, false)
        val layout = binding.root
        val context = requireContext()
        // A fresh presenter is made each time the view is created; it must exist before
        // readArguments writes the path and index into it.
        presenter = ImageViewer(context)
        binding.setViewModel(presenter)
        readArguments()

        //find all information views
        imageView = binding.touchImageView
        viewAnimator = binding.viewFlipper
        loadingIndicator = binding.progressBarSmall
        progressBar = binding.progressBar
        return layout
    }

    override fun onDestroy() {
        // Cancels any running download for this image and drops its bitmap from BitmapLoader
        // before the presenter is detached.
        val mountPath: String? = presenter!!.currentPath2
        if (mountPath != null) {
            ImageViewHelper.cancelDownload(mountPath)
            BitmapLoader.getInstance().removeByPath(mountPath)
        }
        val hostActivity = activity
        // Tells the presenter whether the host is only being recreated for a configuration change.
        presenter!!.onDetach(hostActivity != null && hostActivity.isChangingConfigurations)
        super.onDestroy()
    }

    override fun onDetach() {
        super.onDetach()
        callbacks = null
    }

    @Subscribe
    fun onDialogClosed(fragmentEvent: FtpDialogFragmentEvent) {
        if (eventsEnabled) {
            // Lets the base class drop its dialog reference when a dialog of the same type closed.
            removeDialogIfSameType(fragmentEvent.fragment)
        }
    }

    @Subscribe
    open fun onImageDeleteCompleted(event: FtpDeleteCompletedEvent) {
        // Reacts to any delete while a mount path is known, not only to a delete of the displayed
        // image.
        val mountPoint: String? = presenter?.mountPath
        if (mountPoint != null) {
            onFileStateChanged(mountPoint, event.filename, event.isFile, false)
        }
    }

    @Subscribe
    fun onImageRenameCompleted(event: FtpRenameCompletedEvent) {
        val mountPoint: String? = presenter?.mountPath
        if (mountPoint != null) {
            val file = event.oldFilename
            val newPath = event.newFilename
            val path = event.path
            // The rename is recorded for any file; the rest runs only when the event names the
            // displayed file.
            renameNasFile(mountPoint, file, newPath)
            if (presenter!!.isCurrentFile(path, file)) {
                if (eventsEnabled) {
                    dismissDialog()
                }
                presenter!!.onFileRenamed(file, newPath, path)

                //update title with new filename
                val activity: AppCompatActivity? = supportActivity
                if (activity != null) {
                    val actionBar: ActionBar? = activity.supportActionBar
                    // The action bar title becomes the new filename.
                    actionBar?.setTitle(newPath)
                }
            }
        }
    }

    @Subscribe
    fun onImageTransferCompleted(event: OnImageTransferCompletedEvent) {
        val model: ImageViewer? = presenter
        if (model != null) {
            val context = event.context
            // Once the transfer completes, the presenter is asked to show the file, with the
            // screen size passed in.
            val displaySize = DisplayUtils.getDisplaySize(requireContext())
            model.showFile(context, displaySize)
        }
    }

    @Subscribe
    fun onImageTransferFailed(event: OnImageTransferFailedEvent) {
        val context = context
        if (context != null && imageView != null) {
            // An error is shown only when the view has no drawable yet, so an image already on
            // screen stays visible after a failed transfer.
            if (imageView!!.drawable == null) {
                ErrorMessageHandler.showErrorSnackbar(context, event.context, view)
                loadingIndicator!!.visibility = View.GONE
                // Switches to the error page.
                viewAnimator!!.displayedChild = 3
            }
        }
    }

    @Subscribe
    fun onImageTransferProgressUpdate(event: OnImageTransferUpdateEvent) {
        // Safe-call on presenter, so progress events before onCreateView are ignored.
        presenter?.updateDownloadProgress(event.context, event.bytesTransferred)
    }

    @Subscribe
    fun onNasMessageEvent(event: ErrorEvent) {
        if (eventsEnabled) {
            handleError(event)
        }
    }

    @Subscribe
    fun onNasMessageStringEvent(event: FtpMessageEvent) {
        if (eventsEnabled) {
            ErrorMessageHandler.showErrorSnackbar(context, event.message, view)
        }
    }

    @Subscribe
    fun onOpenDialogRequest(event: FtpDialogRefreshEvent) {
        if (eventsEnabled) {
            showDialog(event.fragment)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // If no Image is loaded, cancel the action
        if (presenter!!.hasNoContext()) {
            Logger.instance.logDebug(logTag, "Image not ready, menu action ignored")
            return true
        }
        when (item.itemId) {
            R.id.action_delete -> presenter!!.deleteFile(this)
            R.id.action_download -> downloadFile()
            R.id.action_move -> registerViewModel()
            R.id.action_share -> shareImage()
            R.id.action_rename -> presenter!!.renameFile(this)
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * Downloads the file currently visible in the viewer.
     */
    private fun downloadFile() {
        // A null device path becomes empty and is rejected by the check below.
        val devicePath: String = presenter?.devicePath ?: ""
        val fileToDownload = File(devicePath)
        //don't download invalid files
        if (devicePath.isNotEmpty() && fileToDownload.exists()) {
            // The length of the cached local copy is passed to startDownload as its offset.
            val originalOffset = fileToDownload.length()
            try {
                startDownload(presenter!!.filePath, originalOffset)
                AnalyticsHelper.logEvent("nas_download_file_viewer", *AnalyticsHelper.getEmptyValues())
            } catch (nasException: NasReadOnlyException) {
                Logger.instance.logError(logTag, "An Exception occurred during the download of an image.", nasException)
                showErrorDialog(nasException)
            }
        } else {
            Logger.instance.logWarning(logTag, "Cannot download file, no cache file?!?")
        }
    }

    override fun onPause() {
        super.onPause()
        // Requires onResume to have set the listener; it is nulled so the next onResume attaches a
        // new one.
        presenter!!.removeOnPropertyChangedCallback(propertyListener!!)
        propertyListener = null
        // An open dialog is saved to this fragment and dismissed; onResume runs the pending action
        // when testHasPendingDialog reports one.
        if (hasDialog()) {
            val nasFtpDialogFragment = dialog
            nasFtpDialogFragment?.saveTo(this)
            dismissDialog()
        }
    }

    override fun onResume() {
        super.onResume()
        if (testHasPendingDialog()) {
            runPendingAction()
        }
        // The listener is attached before reloadImage, so property changes raised by the reload
        // reach the views.
        propertyListener = createPropertyListener()
        presenter!!.addOnPropertyChangedCallback(propertyListener!!)
        presenter!!.reloadImage()
    }

    /**
     * Return the current bitmap of the view model.
     */
    val currentBitmap: Bitmap?
        get() = presenter!!.currentBitmap

    /**
     * Listener for loading updates
     */
    private var propertyListener: Observable.OnPropertyChangedCallback? = null
    /**
     * Handles three property ids; any other id is ignored.
     */
    private fun createPropertyListener(): Observable.OnPropertyChangedCallback {
        return object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable, propertyId: Int) { //make sure we're still attached
                val model: ImageViewer? = presenter
                // Returns when presenter or viewAnimator is null, so no view is touched.
                if (model == null || viewAnimator == null) {
                    return
                }
                if (propertyId == ImageViewer.Companion.ACTION_IMAGE_READY) { //show the loaded image
                    imageView!!.setImageBitmap(model.currentBitmap)
                    viewAnimator!!.displayedChild = 2
                } else if (propertyId == ImageViewer.Companion.ACTION_PROGRESS) { //retrieve progress
                    val progress: Int = model.currentProgress
                    // Progress 0 goes back to the loading page; for example 40 switches to page 1
                    // once and then sets the bar to 40.
                    if (progress == 0) {
                        viewAnimator!!.displayedChild = 0
                        return
                    } else if (viewAnimator!!.displayedChild != 1) {
                        viewAnimator!!.displayedChild = 1
                    }

                    //update view
                    progressBar!!.setProgress(progress)
                } else if (propertyId == ImageViewer.Companion.ACTION_VIEW_TAPPED) { //retry load
                    // A retry is started only while the model is busy: the flag is cleared, the
                    // loading page shown and the load restarted for the current path.
                    if (model.isBusy) {
                        model.setBusy(false)
                        viewAnimator!!.displayedChild = 0 //loading indicator
                        val currentImageUri: String? = model.currentPath2
                        if (currentImageUri != null) {
                            ImageViewHelper.loadImage(currentImageUri)
                        }
                    }
                }
            }
        }
    }

    /**
     * Read data from the attached arguments and use it to init the ViewModel.
     */
    private fun readArguments() {
        // A missing "image_index" reads as 0 through getInt, and a missing "image_uri" leaves the
        // path null.
        val arguments: Bundle? = getArguments()
        if (arguments != null) {
            presenter!!.currentPath2= arguments.getString("image_uri")
            presenter!!.setImageIndex(arguments.getInt("image_index"))
        }
    }

    @Subscribe
    fun onSAFDownloadDialogEvent(event: DownloadTaskEvent) {
        if (eventsEnabled) {
            // The event's size, name, listener and task are passed unchanged to the progress
            // dialog.
            val cacheFileSize: Long = event.length
            val fileName: String = event.name
            val safDownloadListener: SafDownloadListener = event.listener
            val fileCopier: FtpTask = event.task
            showProgressDialog(
                requireContext(),
                cacheFileSize,
                fileName,
                safDownloadListener,
                fileCopier
            )
        }
    }

    @Deprecated("Deprecated in Java")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Stored before the zoom reset, so updateZoomLock ignores pages that are not shown.
        visibleToUser = isVisibleToUser
        if (!isVisibleToUser && imageView != null) {
            // A page that becomes hidden is zoomed back to scale 1.
            imageView!!.zoomTo(1f, 0)
        }
    }

    /**
     * The host activity must implement this; onAttach casts it to this type.
     */
    open interface ViewerCallbacks {
        fun setZoomLocked(locked: Boolean)
        fun onTap()
    }

    /**
     * Reads the presenter's path, so it requires the presenter to exist.
     */
    val imageUri: String?
        get() = presenter!!.currentPath2

    companion object Factory {
        /**
         * The keys "image_uri" and "image_index" must match the ones readArguments reads back.
         */
        fun create(imageUri: String, imageIndex: Int): ImageViewerFragment {
            val arguments = Bundle()
            arguments.putString("image_uri", imageUri)
            arguments.putInt("image_index", imageIndex)
            return ImageViewerFragment().apply { setArguments(arguments) }
        }
    }
}
