/*
 * Reuses BindingDialogFragment's bound name field and adds confirm and cancel buttons.
 * createDialog attaches a text watcher: each edit validates the name again, enables or disables
 * the confirm button, and passes the error to the view model's nameError for the layout to show.
 * The confirm button starts out disabled, so nothing can be submitted before the user types.
 */
package app.ftp.dialogs

import android.app.Dialog
import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.app.AlertDialog
import app.ftp.FtpTask
import app.ftp.MakeDirTask
import de.zalriza.android.one.nas.util.RoutineRunner
import de.zalriza.android.one.nas.viewmodel.FtpDialogViewModel

/**
 * Asks for the name of a new folder in the view model's folder; confirmed, a MakeDirTask creates
 * it and reports to the completion listener.
 */
class InputDialogFragment : BindingDialogFragment<FtpDialogViewModel>() {

    override fun configureBuilder(builder: AlertDialog.Builder) {
        builder.setPositiveButton(R.string.dialog_action_ftp_path_confirm) { dialog, _ ->
            val model = viewModel
            // On click the name is validated again, with the same third argument 0 that the
            // watcher uses. The MakeDirTask starts only when validateName returns null; otherwise
            // the dialog is just dismissed.
            if (model != null && isAdded && model.validateName(requireContext(), inputText(), 0) == null) {
                // The folder name comes from model.newName(), not from inputText().
                RoutineRunner.execute(MakeDirTask(requireActivity(), completionListener, model.itemPath()), model.newName())
            }
            dialog.dismiss()
        }
        builder.setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
    }

    override fun createDialog(builder: AlertDialog.Builder): Dialog {
        val dialog = builder.create()
        // The button is disabled in the show listener because an AlertDialog's buttons are not
        // available until the dialog is shown.
        dialog.setOnShowListener { setPositiveButtonEnabled(dialog, false) }
        // inputLayout is set by BindingDialogFragment.onCreateDialog before createDialog is
        // called; if it is null, no watcher is attached and the button stays disabled.
        inputLayout?.editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                // With no view model the error is null, so the confirm button is enabled.
                val error = viewModel?.validateName(requireContext(), s.toString(), 0)
                setPositiveButtonEnabled(dialog, error == null)
                viewModel?.nameError()?.setValue(error)
            }
        })
        return dialog
    }

    /**
     * A missing field or missing text gives an empty string, which is then validated like any
     * other name.
     */
    private fun inputText(): String = inputLayout?.editText?.text?.toString() ?: ""

    companion object {
        fun create(viewModel: FtpDialogViewModel, listener: FtpTask.TaskListener): InputDialogFragment {
            val dialog = InputDialogFragment()
            dialog.attachViewModel(viewModel)
            dialog.completionListener = listener
            return dialog
        }
    }
}
