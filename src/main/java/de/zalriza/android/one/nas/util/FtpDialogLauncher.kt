/*
 * Builds FTP and file-link dialog fragments with their view models and hands each to the UI by
 * posting an FtpDialogRefreshEvent on the shared event bus; showing the dialog is left to whoever
 * subscribes. Most methods use a fragment's own factory, while the by-name and listener variants
 * load a fragment class by name through createDialog and pass it the view model afterwards. The
 * listener variants also need a TaskDialogFragment so the listener can be attached before posting.
 * postUpdate posts a CloseDialogEvent, imported here as FtpUpdateEvent.
 */
package de.zalriza.android.one.nas.util

import android.content.Context
import app.events.FtpDialogRefreshEvent
import app.events.CloseDialogEvent as FtpUpdateEvent
import app.ftp.FtpTask
import app.ftp.FtpTask.TaskListener
import app.ftp.dialogs.BaseDialogFragment
import app.ftp.dialogs.ConfirmTaskDialog
import app.ftp.dialogs.FilelinkActionDialogFragment
import app.ftp.dialogs.FilelinkChooserDialogFragment
import app.ftp.dialogs.FtpConfirmDialog
import app.ftp.dialogs.FtpPathDialog
import app.ftp.dialogs.FtpProgressDialog
import app.ftp.dialogs.InputDialogFragment
import app.ftp.dialogs.ProgressDialogFragment
import app.ftp.dialogs.TaskDialogFragment
import app.transfer.SafDownloadListener
import de.zalriza.android.branolia.core.domain.events.EventBusHolder
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.R
import de.zalriza.android.one.nas.model.Filelink
import de.zalriza.android.one.nas.viewmodel.FilelinkActionDialogViewModel
import de.zalriza.android.one.nas.viewmodel.FilelinkChooserDialogViewModel
import de.zalriza.android.one.nas.viewmodel.FtpBaseDialogViewModel
import de.zalriza.android.one.nas.viewmodel.FtpDialogViewModel
import de.zalriza.android.one.nas.viewmodel.FtpProgressDialogViewModel

object FtpDialogLauncher {
    @JvmStatic
    fun postUpdate() {
        EventBusHolder.getEventBus().post(FtpUpdateEvent())
    }

    private fun createDialog(
        nameOfClass: String?,
        viewModel: FtpBaseDialogViewModel?
    ): BaseDialogFragment<out FtpBaseDialogViewModel?>? {

        // Null inputs give null without logging; callers then post nothing or, in the listener
        // variants, fail the require check.
        if (nameOfClass == null || viewModel == null) return null

        val dialog: BaseDialogFragment<out FtpBaseDialogViewModel?>
        try {
            // nameOfClass must be the fully qualified name of a BaseDialogFragment subclass with
            // an accessible no-argument constructor; a class of another type makes the cast throw
            // ClassCastException, which the catch below does not handle.
            val dialogClass = Class.forName(nameOfClass)
            @Suppress("UNCHECKED_CAST")
            dialog = dialogClass.newInstance()
                    as BaseDialogFragment<out FtpBaseDialogViewModel?>
        } catch (e: ReflectiveOperationException) {
            // only failures to load or instantiate the class are handled
            if (e !is ClassNotFoundException && e !is InstantiationException && e !is IllegalAccessException) throw e
            Logger.instance.error("NAS", "Cannot create dialog instance", e)
            return null
        }

        // Casting to the invariant type lets setViewModelArguments accept the view model; the type
        // argument is erased, so a view model of the wrong kind is not detected here.
        @Suppress("UNCHECKED_CAST")
        (dialog as BaseDialogFragment<FtpBaseDialogViewModel>).setViewModelArguments(viewModel)
        return dialog
    }

    private fun showFilelinkChooserInternal(
        isEditDialog: Boolean,
        title: String,
        subtitle: String,
        filelinks: Map<String, Filelink>
    ) {
        val model = FilelinkChooserDialogViewModel(isEditDialog, title, subtitle, filelinks)
        val dialog = FilelinkChooserDialogFragment.newInstance(model)
        postFragment(dialog)
    }

    @JvmStatic
    fun showFilelinkChooser(context: Context, filelinks: Map<String, Filelink>) {
        // The download chooser passes true as isEditDialog.
        val title = context.getString(R.string.title_download_filelinks)
        val subtitle = context.getString(R.string.subtitle_filelink_chooser)
        showFilelinkChooserInternal(true, title, subtitle, filelinks)
    }

    @JvmStatic
    fun showFilelinkAction(filelink: Filelink) {
        // The second argument is true here and false in showFilelinkActionForCopy; both use the
        // same fragment.
        val model = FilelinkActionDialogViewModel(filelink, true)
        val dialog = FilelinkActionDialogFragment.newInstance(model)
        postFragment(dialog)
    }

    @JvmStatic
    fun showFilelinkChooserForCopy(context: Context, filelinks: Map<String, Filelink>) {
        val title = context.getString(R.string.title_copy_filelinks)
        val subtitle = context.getString(R.string.subtitle_copy_filelink_chooser)
        // The remove chooser: a link tapped there is removed, not shared.
        showFilelinkChooserInternal(false, title, subtitle, filelinks)
    }

    @JvmStatic
    fun showFilelinkActionForCopy(filelink: Filelink) {
        val model = FilelinkActionDialogViewModel(filelink, false)
        val dialog = FilelinkActionDialogFragment.newInstance(model)
        postFragment(dialog)
    }

    @JvmStatic
    fun showProgress(
        type: Int, length: Long, message: String,
        listener: SafDownloadListener, task: FtpTask
    ) {
        val model = FtpProgressDialogViewModel(type, length, message)
        // Unlike showMessageProgress, this fragment also receives the download listener and the
        // task.
        val dialog = ProgressDialogFragment.create(model, listener, task)
        postFragment(dialog)
    }

    @JvmStatic
    fun showMessageProgress(message: String) {
        val model = FtpProgressDialogViewModel(message)
        val dialog = FtpProgressDialog.newInstance(model)
        postFragment(dialog)
    }

    @JvmStatic
    fun showDialogByName(nameOfClass: String?, viewModel: FtpBaseDialogViewModel?) {
        val dialog = createDialog(nameOfClass, viewModel)
        // A null dialog is dropped silently; load failures are already logged by createDialog.
        if (dialog != null) postFragment(dialog)
    }

    @JvmStatic
    fun showDialogWithListener(
        nameOfClass: String?, viewModel: FtpBaseDialogViewModel?,
        listener: SafDownloadListener, task: FtpTask
    ) {
        val dialog = createDialog(nameOfClass, viewModel)
        // Throws IllegalArgumentException when the dialog is null or not a TaskDialogFragment,
        // e.g. "<UnknownClass> cannot handle listeners" for a null one; passing the check
        // smart-casts dialog for the setter calls below.
        require(dialog is TaskDialogFragment) {
            val className = dialog?.javaClass?.simpleName ?: "<UnknownClass>"
            "$className cannot handle listeners"
        }
        // Listener and task are attached before posting, so the fragment already carries them when
        // a subscriber shows it.
        dialog.setStopListener(listener)
        dialog.setTask(task)
        postFragment(dialog)
    }

    @JvmStatic
    fun showDialogWithTaskListener(
        nameOfClass: String?, viewModel: FtpBaseDialogViewModel?,
        listener: TaskListener
    ) {
        val dialog = createDialog(nameOfClass, viewModel)
        require(dialog is TaskDialogFragment) {
            val className = dialog?.javaClass?.simpleName ?: "<UnknownClass>"
            "$className cannot handle listeners"
        }
        dialog.setTaskListener(listener)
        postFragment(dialog)
    }

    /**
     * Every show method ends here; the fragment itself travels inside the event.
     */
    private fun postFragment(dialog: BaseDialogFragment<out FtpBaseDialogViewModel?>) {
        EventBusHolder.getEventBus().post(FtpDialogRefreshEvent(dialog))
    }

    /**
     * Called by NasFileOperations.deleteFile; ConfirmTaskDialog gets the listener together with
     * the model.
     */
    fun showFileDialog(listener: TaskListener, message: String, path: String, filename: String) {
        val model = FtpDialogViewModel(message, path, filename, true)
        val dialog = ConfirmTaskDialog.create(model, listener)
        postFragment(dialog)
    }

    fun showHomeDialog(listener: TaskListener, message: String, home: String) {
        val model = FtpDialogViewModel(message, home)
        val dialog = InputDialogFragment.create(model, listener)
        postFragment(dialog)
    }

    fun showFileOrDirDialog(
        listener: TaskListener, message: String, oldPath: String,
        oldName: String, currentDir: String, isFile: Boolean
    ) {
        // oldName is passed twice to the model, and NasFileOperations.renameFile passes the same
        // path as both oldPath and currentDir.
        val model = FtpDialogViewModel(
            message, oldPath, oldName, currentDir,
            oldName, isFile
        )
        val dialog = FtpPathDialog.newInstance(model, listener)
        postFragment(dialog)
    }

    fun showNameDialog(
        listener: TaskListener, message: String,
        filename: String, home: String
    ) {
        val model = FtpDialogViewModel(message, filename, home)
        val dialog = FtpConfirmDialog.newInstance(model, listener)
        postFragment(dialog)
    }
}
