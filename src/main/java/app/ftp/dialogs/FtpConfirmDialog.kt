/*
 * Shows a delete confirmation whose positive button starts an FtpTreeDeleteTask through
 * RoutineRunner and whose negative button only cancels. newInstance must run first: it attaches
 * the view model and stores the listener, and the click handler reads both. Before any click,
 * activityRef must be set, because configureBuilder dereferences it with !!.
 */
package app.ftp.dialogs

import android.app.Activity
import android.content.DialogInterface
import app.ftp.FtpTask
import app.ftp.FtpTreeDeleteTask
import androidx.appcompat.app.AlertDialog
import de.zalriza.android.one.nas.util.RoutineRunner
import de.zalriza.android.one.nas.viewmodel.FtpDialogViewModel

/**
 * FTP confirmation dialog to confirm a deletion
 */
class FtpConfirmDialog : ConfirmTaskDialog() {

    override fun configureBuilder(builder: AlertDialog.Builder) {
        // If the referenced activity is gone or finishing, no buttons are added at all.
        activityRef!!.get()?.takeIf { !it.isFinishing }?.let { activity ->
            builder.setPositiveButton(activity.getString(R.string.dialog_action_delete)) { dialog, _ ->
                onPositiveClicked(this, activity, dialog)
            }
            builder.setNegativeButton(activity.getString(R.string.dialog_action_cancel)) { dialog, _ ->
                onNegativeClick(dialog)
            }
        }
    }

    companion object {

        private fun onPositiveClicked(confirmDialog: FtpConfirmDialog, activity: Activity, dialog: DialogInterface) {
            // Returns without starting a task or closing the dialog when no view model is attached
            // or the fragment is detached; getString below requires an attached fragment.
            val viewModel = confirmDialog.viewModel ?: return
            if (!confirmDialog.isAdded) return

            // The task receives the original name first, then the item path.
            RoutineRunner.execute(
                FtpTreeDeleteTask(activity, confirmDialog.completionListener, confirmDialog.getString(R.string.ftp_task_delete)),
                viewModel.originalName(),
                viewModel.itemPath()
            )
            dialog.cancel()
        }

        private fun onNegativeClick(dialog: DialogInterface) {
            dialog.cancel()
        }

        /**
         * Creates a [FtpConfirmDialog] for the given view model and task listener
         */
        fun newInstance(viewModel: FtpDialogViewModel, listener: FtpTask.TaskListener): FtpConfirmDialog {
            val confirmDialog = FtpConfirmDialog()
            // The listener set on the next line is the one handed to the delete task on confirm.
            confirmDialog.attachViewModel(viewModel)
            confirmDialog.completionListener = listener
            return confirmDialog
        }

    }
}
