/*
 * Lets the user browse folders on a NAS device and pick one, then either hands the choice back to
 * the caller or starts an upload of the URIs it was given. onResume wires up a view-model property
 * callback, the recycler, the event bus and the shared NasHelper, then requests a listing of the
 * current directory; onPause undoes this wiring. Property changes on the view model drive listing,
 * refresh and finishing. FTP list events clear the in-flight flag and reload the directories when
 * the listed path is still the current one. The view model's hasResult picks which finish path
 * runs, and resultDelivered stops a second, cancelling finish.
 */
package de.zalriza.android.one.nas.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import androidx.databinding.Observable.OnPropertyChangedCallback
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.NasFolderChooserBinding
import app.events.FtpListCompletedEvent
import app.events.FtpListFailedEvent
import org.greenrobot.eventbus.Subscribe
import app.ftp.NasHelperServiceTask
import app.nas.files.NasFileListAdapter
import app.nas.files.NasFileListAdapter.FileItemListener
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.fundamentals.utils.StringUtils
import de.zalriza.android.branolia.core.domain.events.EventBusHolder
import de.zalriza.android.one.nas.service.NasJobService
import de.zalriza.android.one.nas.service.UploadService
import de.zalriza.android.one.nas.util.ContentHelper
import de.zalriza.android.one.nas.util.FileEntry
import de.zalriza.android.one.nas.util.NasAlarm
import de.zalriza.android.one.nas.util.NasFileListCache
import de.zalriza.android.one.nas.util.NasHelper
import de.zalriza.android.one.nas.util.NetworkMonitor
import de.zalriza.android.one.nas.util.RoutineRunner
import de.zalriza.android.one.nas.util.TaggedLogger
import de.zalriza.android.one.nas.viewmodel.NasFolderChooserViewModel
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Acts as the adapter's FileItemListener, so row clicks and the up entry come back to onItemClick
 * and onUpClick.
 */
class NasFolderChooserActivity : Activity(), FileItemListener {
    private var nasBrowser: NasHelper? = null
    /**
     * Set just before finish() in both finish paths, and checked by onPause and onBackPressed so a
     * cancellation is not sent after a result.
     */
    private var resultDelivered = false
    private var adapter: NasFileListAdapter? = null
    private var binding: NasFolderChooserBinding? = null
    private var viewModel: NasFolderChooserViewModel? = null
    private var propertyCallback: OnPropertyChangedCallback? = null
    /**
     * Atomic so that compareAndSet lets exactly one listing request through. Cleared by either FTP
     * event or by onPause.
     */
    private val listInFlight = AtomicBoolean(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state takes precedence over the launch extras, so a recreated activity restores
        // from saveState. With neither present, the view model gets an empty Bundle.
        val extras = savedInstanceState ?: intent.extras
        val nasFolderChooserViewModel = NasFolderChooserViewModel(extras ?: Bundle())
        viewModel = nasFolderChooserViewModel
        val binding = DataBindingUtil.setContentView(this, R.layout.nas_dialog_folder_chooser) as NasFolderChooserBinding
        binding.setViewModel(nasFolderChooserViewModel)
        this.binding = binding
        // Stretches only the window width to match the parent and leaves the height as the layout
        // gives it.
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = lp
    }

    override fun onDestroy() {
        // The adapter is dropped here, and setupRecycler builds a new one only while the field is
        // null.
        adapter?.clear()
        adapter = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        val viewModel = viewModel ?: return
        viewModel.loading = false
        val callback = createPropertyCallback()
        propertyCallback = callback
        viewModel.addOnPropertyChangedCallback(callback)
        val recyclerView = binding!!.folderList
        setupRecycler(recyclerView)
        registerEventBus()
        val nasHelper = NasHelper.getInstance()
        // Paired with active = false in onPause, so the helper is active only while this screen is
        // resumed.
        nasHelper.active = true
        nasHelper.refreshIfNeeded()
        // Set before initFolderState, which reads it (and initializes the listing cache).
        nasBrowser = nasHelper
        initFolderState()
        viewModel.loadDirectories()
        startFolderScan(viewModel.currentDir)
    }

    override fun onPause() {
        super.onPause()
        // Each resume adds a fresh callback, so it must be removed here or callbacks would stack
        // and each property change would be handled more than once.
        viewModel!!.removeOnPropertyChangedCallback(propertyCallback!!)
        propertyCallback = null
        nasBrowser!!.active = false
        unregisterEventBus()
        // Events are missed while paused, so an unfinished listing must not block the next resume.
        listInFlight.set(false)
        // A finish that did not go through either finish path still reports a cancellation.
        // finishCancelled sets resultDelivered, so this runs at most once.
        if (isFinishing && !resultDelivered) {
            finishCancelled()
        }
    }

    /**
     * Before any result, back means cancel, with the cancel intent or RESULT_CANCELED. After a
     * result, the default back handling runs.
     */
    override fun onBackPressed() {
        if (!resultDelivered) {
            finishCancelled()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Only the view model's state is saved, and onCreate reads it back in place of the intent
     * extras.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        viewModel?.saveState(outState)
    }

    @Subscribe
    fun onFtpListCompleted(event: FtpListCompletedEvent) {
        // Cleared on both success and failure so the next startFolderScan can run; if neither
        // event arrives, later scans are skipped until the next pause.
        listInFlight.set(false)
        // A completion for a path the user has already left only clears the flag and does not
        // reload the list.
        if (StringUtils.equalsSafe(event.path, viewModel!!.currentDir)) {
            viewModel!!.loadDirectories()
        }
    }

    @Subscribe
    fun onFtpListFailed(event: FtpListFailedEvent?) {
        listInFlight.set(false)
    }

    override fun onItemClick(entry: FileEntry?) {
        // Descends into the clicked entry by name, while onUpClick passes null to the same method
        // to go up.
        viewModel!!.changeDirectory(entry!!.name)
    }

    override fun onItemMenuClick(view: View?, entry: FileEntry?) {}

    override fun onUpClick() {
        viewModel!!.changeDirectory(null)
    }

    private fun createPropertyCallback(): OnPropertyChangedCallback {
        return object : OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable, propertyId: Int) {
                // Binding property ids raised by the view model
                when (propertyId) {
                    10 -> {
                        adapter!!.setEntries(viewModel!!.directories)
                        binding!!.folderList.invalidate()
                    }

                    4 -> {
                        finishCancelled()
                    }

                    17 -> {
                        finishWithSelection()
                    }

                    // This branch both reloads the directories and requests a fresh listing, while
                    // the branch below only requests the listing. Either request is dropped if one
                    // is already in flight.
                    8 -> {
                        val vm = viewModel!!
                        vm.loadDirectories()
                        startFolderScan(vm.currentDir)
                    }

                    53 -> {
                        startFolderScan(viewModel!!.currentDir)
                    }
                }
            }
        }
    }

    private fun registerEventBus() {
        // Only IllegalArgumentException is caught. It is logged and onResume carries on without
        // event delivery.
        try {
            EventBusHolder.getEventBus().register(this)
        } catch (ignored: IllegalArgumentException) {
            Logger.info("NasFolderChooserActivity", "Failed to register EventBus")
        }
    }

    private fun unregisterEventBus() {
        try {
            EventBusHolder.getEventBus().unregister(this)
        } catch (ignored: IllegalArgumentException) {
            Logger.info("NasFolderChooserActivity", "Failed to unregister EventBus")
        }
    }

    private fun setupRecycler(recyclerView: RecyclerView) {
        if (adapter == null) {
            // Built once and reused across resumes until onDestroy clears it.
            adapter = NasFileListAdapter(this, false).apply { setListener(this@NasFolderChooserActivity) }
        }
        viewModel?.loadDirectories()
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.setBackgroundColor(Color.TRANSPARENT)
        recyclerView.adapter = adapter
    }

    private fun finishCancelled() {
        Logger.info("NasFolderChooserActivity", "Folder chooser cancelled")
        val intent = Intent()
        val viewModel = viewModel
        // In result mode the caller receives RESULT_CANCELED with the view model's data. Otherwise
        // an upload-cancel intent goes to UploadService through NasJobService and no result is
        // set.
        if (viewModel != null && viewModel.hasResult) {
            viewModel.writeToIntent(intent)
            setResult(RESULT_CANCELED, intent)
        } else {
            intent.action = "de.zalriza.android.one.UPLOAD_CANCELLED"
            intent.setClass(this, UploadService::class.java)
            NasJobService.startService(this, intent)
        }
        resultDelivered = true
        finish()
    }

    private fun finishWithSelection() {
        val viewModel = viewModel
        if (viewModel != null) {
            val directory = viewModel.currentDir
            val macAddress = viewModel.macAddress
            TaggedLogger.debug("NasFolderChooserActivity", "Folder chosen: #", directory)
            val data = Intent()
            // The target path is stored for the device in both modes. Upload mode also records the
            // upload path, starts UploadService with the URIs and shows the count toast, while
            // result mode returns RESULT_OK. A null view model still finishes, with no result set.
            ContentHelper.addUploadTargetPath(macAddress, directory)
            if (!viewModel.hasResult) {
                ContentHelper.addUploadPath(macAddress, directory)
                data.action = "de.zalriza.android.one.UPLOAD_LIST"
                data.setClass(this, UploadService::class.java)
                viewModel.writeUrisToIntent(data)
                NasJobService.startService(this, data)
                showItemCountToast()
            } else {
                viewModel.writeToIntent(data)
                setResult(RESULT_OK, data)
            }
        }
        resultDelivered = true
        finish()
    }

    private fun startFolderScan(path: String) {
        // Only one listing request at a time
        if (tryMarkRunning(listInFlight)) {
            nasBrowser!!.enqueueWithPriority(path, true)
            val alarm = NasAlarm()
            val policy = NetworkMonitor.createPolicy("de.zalriza.android.one.UPLOAD_POLICY")
            // Runs after the path is queued with priority, so the service task started here
            // processes the queue that already contains it.
            RoutineRunner.execute(NasHelperServiceTask(applicationContext, policy, alarm))
        }
    }

    private fun initFolderState() {
        val nasBrowser = nasBrowser ?: return
        val viewModel = viewModel ?: return
        val macAddress = viewModel.macAddress
        // With no MAC in the arguments or saved state, the helper is refreshed and its device MAC
        // is adopted.
        if (macAddress == null || macAddress.isEmpty()) {
            nasBrowser.refreshIfNeeded()
            viewModel.macAddress = nasBrowser.mac
        }
        NasFileListCache.init(this)
    }

    private fun showItemCountToast() {
        // With no URIs the count is 0. getQuantityString picks the plural form by count, so 1 and
        // 3 can produce different messages.
        val uriCount = viewModel?.uris?.size ?: 0
        val message = resources.getQuantityString(R.plurals.chooser_upload_prepared, uriCount)
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    companion object {
        private fun tryMarkRunning(runningFlag: AtomicBoolean): Boolean {
            // Returns true only to the caller that changed the flag from false to true.
            return runningFlag.compareAndSet(false, true)
        }

        /**
         * Builds the file-chooser arguments, which carry folder, filename and isfile extras and
         * set "result" to true.
         */
        fun createFileChooserArgs(mac: String, folderDefault: String, folder: String, filename: String, isFile: Boolean): Bundle {
            val bundle = Bundle()
            bundle.putString("directory", folderDefault)
            bundle.putString("mac", mac)
            bundle.putString("xfolder", folder)
            bundle.putString("xfilename", filename)
            bundle.putBoolean("isfile", isFile)
            return addResultArgs(bundle, true)
        }

        fun createUploadArgs(mac: String, folderDefault: String, uriList: List<Uri>): Bundle {
            val bundle = Bundle()
            bundle.putString("directory", folderDefault)
            bundle.putString("mac", mac)
            // The list is copied into an ArrayList because putParcelableArrayList requires one.
            // Upload arguments set "result" to false.
            bundle.putParcelableArrayList("uri_list", ArrayList(uriList))
            return addResultArgs(bundle, false)
        }

        private fun addResultArgs(bundle: Bundle, sendResult: Boolean): Bundle {
            // Both builders share the caption resource and differ only in the "result" flag
            // written here.
            bundle.putInt("caption", R.string.chooser_caption_upload)
            bundle.putBoolean("result", sendResult)
            return bundle
        }
    }
}
