/*
 * Inflates the progress layout bound to the view model and calls create() on the builder directly,
 * without TaskDialogFragment's createDialog. The fragment is registered on the event bus only
 * between onStart and onStop. While registered, each ProgressEvent's value is passed to the view
 * model when that model is an FtpProgressDialogViewModel. The create factory sets the stop
 * listener and the task, so saveTo hands both back to the host.
 */
package app.ftp.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import app.databinding.FtpProgressDialogBinding
import app.events.ProgressEvent
import app.ftp.FtpTask
import app.transfer.SafDownloadListener
import de.zalriza.android.branolia.core.domain.events.EventBusHolder
import de.zalriza.android.one.nas.viewmodel.FtpBaseDialogViewModel
import de.zalriza.android.one.nas.viewmodel.FtpProgressDialogViewModel
import org.greenrobot.eventbus.Subscribe

/**
 * Shows the progress of a transfer (its ProgressEvents); "cancel" stops the task through the stop
 * listener.
 */
open class ProgressDialogFragment : TaskDialogFragment<FtpBaseDialogViewModel?>() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if (viewModel == null) {
            viewModel = getArgumentsOrEmpty(savedInstanceState).getParcelable(KEY_VIEW_MODEL)
        }
        val binding: FtpProgressDialogBinding = DataBindingUtil.inflate(
            LayoutInflater.from(activity), R.layout.nas_progress_dialog_fragment, null, false
        )
        binding.setModel(viewModel)
        return createDialogBuilder(binding.root)!!.create()
    }

    override fun configureBuilder(builder: AlertDialog.Builder) {
        // The dialog is not cancelable, so back presses and outside touches cannot close it; only
        // the cancel button or code can.
        builder.setCancelable(false)
        // Without both a stop listener and a task, no cancel button is added and the user cannot
        // stop the transfer from this dialog.
        if (stopListener != null && task != null) {
            builder.setNegativeButton(R.string.cancel) { dialog, _ ->
                stopListener?.onTaskStopped(task!!)
                dialog.dismiss()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // greenrobot EventBus throws if the same subscriber registers twice, so registration is
        // paired with the unregister in onStop.
        EventBusHolder.getEventBus().register(this)
    }

    override fun onStop() {
        EventBusHolder.getEventBus().unregister(this)
        super.onStop()
    }

    /**
     * Progress events are ignored when the view model is another FtpBaseDialogViewModel type.
     */
    @Subscribe
    fun onProgress(event: ProgressEvent) {
        (viewModel as? FtpProgressDialogViewModel)?.setProgress(event.progress)
    }

    companion object {
        fun create(viewModel: FtpProgressDialogViewModel, listener: SafDownloadListener, task: FtpTask): ProgressDialogFragment {
            val dialog = ProgressDialogFragment()
            dialog.attachViewModel(viewModel)
            dialog.setStopListener(listener)
            dialog.setTask(task)
            // The listener is told the task started as soon as the dialog object is built, before
            // it is shown.
            listener.onTaskStarted(task)
            return dialog
        }
    }
}
