/*
 * Builds a plain alert dialog from the view model's message instead of a bound layout, and lets
 * configureBuilder add the delete and cancel buttons before handing the builder to
 * TaskDialogFragment's createDialog. The create factory stores the view model and the completion
 * listener, and the delete button later passes that listener into the DeleteTask.
 */
package app.ftp.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import app.ftp.DeleteTask
import app.ftp.FtpTask
import de.zalriza.android.one.nas.util.RoutineRunner
import de.zalriza.android.one.nas.viewmodel.FtpDialogViewModel

/**
 * Asks to confirm the deletion of a file (the view model's prompt); confirmed, the file is
 * deleted by a DeleteTask that reports to the completion listener.
 */
open class ConfirmTaskDialog : TaskDialogFragment<FtpDialogViewModel>() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // When the dialog is recreated, the view model is restored from the saved state or
        // arguments under KEY_VIEW_MODEL; a view model already attached by create is kept.
        if (viewModel == null) {
            viewModel = getArgumentsOrEmpty(savedInstanceState).getParcelable(KEY_VIEW_MODEL)
        }
        val builder = AlertDialog.Builder(requireActivity())
        builder.setMessage(viewModel?.message)
        configureBuilder(builder)
        return createDialog(builder)
    }

    override fun configureBuilder(builder: AlertDialog.Builder) {
        builder.setPositiveButton(R.string.dialog_action_delete) { dialog, _ ->
            val model = viewModel
            // When the fragment is detached, requireActivity and getString would throw, so no task
            // starts and the dialog is only cancelled.
            if (model != null && isAdded) {
                // The first task argument is "0" when the view model has several files and "1"
                // otherwise; the original name and the item path follow it.
                RoutineRunner.execute(
                    DeleteTask(requireActivity(), completionListener, model.itemPath(), getString(R.string.ftp_task_delete)),
                    if (model.hasMultipleFiles()) "0" else "1", model.originalName(), model.itemPath()
                )
            }
            dialog.cancel()
        }
        builder.setNegativeButton(R.string.dialog_action_cancel) { dialog, _ -> dialog.cancel() }
    }

    companion object {
        fun create(viewModel: FtpDialogViewModel, listener: FtpTask.TaskListener): ConfirmTaskDialog {
            val dialog = ConfirmTaskDialog()
            dialog.attachViewModel(viewModel)
            dialog.completionListener = listener
            return dialog
        }
    }
}
