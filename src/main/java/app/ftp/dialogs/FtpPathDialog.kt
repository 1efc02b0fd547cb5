package app.ftp.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import app.ftp.FtpTask
import app.ftp.RenameTask
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import de.zalriza.android.one.nas.util.PathUtils
import de.zalriza.android.one.nas.util.RoutineRunner
import de.zalriza.android.one.nas.viewmodel.FtpDialogViewModel

/**
 * DialogFragment for FTP path name dialog
 */
class FtpPathDialog : BindingDialogFragment<FtpDialogViewModel>() {
    /**
     * Binds given [TextInputLayout] field to the view model: every text change is passed to
     * [onPathChanged] and the field is filled with [FtpDialogViewModel.newName]
     *
     * @param pathView View representing the path name input field
     */
    private fun bindPathField(pathView: TextInputLayout?) {
        // Without a TextInputEditText nothing is bound: no listener and no initial text.
        val editText: TextInputEditText = pathView?.editText as? TextInputEditText ?: return
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence, start: Int, count: Int, after: Int) {
                // nothing todo
            }

            override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
                // just signal the change
                onPathChanged(text.toString())
            }

            override fun afterTextChanged(s: Editable) {
                // nothing todo
            }
        })

        // set initial path text and select lowest possible range:
        // for files without extension select the whole initial text, otherwise only the part
        // in front of the first '.'
        viewModel!!.apply {
            val path: String = newName()
            // Selection ends at the first '.', so "report.tar.gz" selects "report" (0..6) and
            // "notes" selects all 5 chars. A name starting with '.' gives an empty selection at 0.
            val selectionEnd = path.indexOf('.').let { if (it < 0) path.length else it }

            // The listener is added before this, so setting the initial name runs onPathChanged
            // and validates it at once.
            editText.setText(path)
            editText.setSelection(0, selectionEnd)
        }
    }

    override fun createDialogBuilder(root: View) = super.createDialogBuilder(root)!!.apply { setCancelable(false) }

    /**
     * Set listeners for "confirm" (ok) and "cancel" buttons
     * @param builder the builder that belongs to all input name and path dialogs
     */
    override fun configureBuilder(builder: AlertDialog.Builder) {
        // If the activity reference is gone, no buttons are set.
        activityRef?.get()?.apply {
            builder.setPositiveButton(getString(R.string.dialog_action_ftp_path_confirm)) { dialog, which ->
                onConfirmClicked(this@FtpPathDialog, this, dialog, which)
            }
            builder.setNegativeButton(getString(R.string.cancel)) { dialog, which ->
                onCancelClicked(dialog, which)
            }
        }
    }

    override fun createDialog(builder: AlertDialog.Builder): Dialog {
        // setup dialog and window
        return builder.create().apply {
            window!!.apply {
                // clear FLAG_NOT_FOCUSABLE (8) and FLAG_ALT_FOCUSABLE_IM (131072) to allow text input
                clearFlags(131080)
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
            }
            // bind the path input field
            bindPathField(inputLayout)
        }
    }

    /**
     * Called when path/name text changed
     *
     * Lets the view model validate the input, enables the positive button only if there is
     * no error and publishes the error message via [FtpDialogViewModel.nameError]
     *
     * @see DialogInterface.BUTTON_POSITIVE
     */
    protected fun onPathChanged(pathName: String) {
        // pass input to the ViewModel and check for error
        val errorMessage = viewModel?.run {
            // requireContext() throws if the fragment is not attached to a context.
            val context: Context = requireContext()
            validateName(context, pathName, pathPrefixLength)
        }
        // update positive button state
        val alertDialog = dialog as AlertDialog?
        setPositiveButtonEnabled(alertDialog, errorMessage == null)

        // signal state change
        viewModel?.nameError()?.setValue(errorMessage)
    }

    companion object {
        private fun onConfirmClicked(pathDialog: FtpPathDialog, activity: Activity, dialog: DialogInterface, whichButton: Int) {
            val viewModel = pathDialog.viewModel ?: return
            // getString below needs an attached fragment. Returning here leaves the dialog open.
            if (!pathDialog.isAdded) return

            val prefix = viewModel.path
            val from = PathUtils.joinPaths(prefix, viewModel.originalName())
            val to = PathUtils.joinPaths(prefix, viewModel.newName())
            // The task takes string arguments, so the flag is passed as "1" or "0".
            val moreThanOneFile = if (viewModel.hasMultipleFiles()) 1 else 0

            // only if path changed (otherwise don't create the task)
            if (!TextUtils.equals(from, to)) {
                RoutineRunner.execute(
                    RenameTask(activity, pathDialog.completionListener, viewModel.itemPath(), pathDialog.getString(R.string.ftp_task_rename)),
                    moreThanOneFile.toString(),
                    from,
                    to
                )
            }
            dialog.dismiss()
        }

        private fun onCancelClicked(dialog: DialogInterface, whichButton: Int) {
            dialog.dismiss()
        }

        /**
         * Creates a [FtpPathDialog] for the given view model and task listener
         */
        fun newInstance(viewModel: FtpDialogViewModel, listener: FtpTask.TaskListener): FtpPathDialog {
            val pathDialog = FtpPathDialog()
            pathDialog.attachViewModel(viewModel)
            pathDialog.completionListener = listener
            return pathDialog
        }
    }
}
