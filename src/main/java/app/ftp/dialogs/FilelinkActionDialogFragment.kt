/*
 * Lets the user set two share limits for a file link, a count and a number of days, and hands them
 * to FilelinkHelper.updateFilelink. onCreateDialog reads a Parcelable view model from saved state
 * or arguments, binds it to the inflated layout and builds an AlertDialog whose positive button
 * captures the view model's filelink. On confirm both inputs are parsed; if either is invalid only
 * an error is logged, otherwise the update runs, and the dialog is cancelled in both cases.
 */
package app.ftp.dialogs

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import app.databinding.FilelinkActionDialogBinding
import app.filelink.FilelinkHelper
import de.zalriza.android.one.nas.model.Filelink
import de.zalriza.android.one.nas.util.TaggedLogger
import de.zalriza.android.one.nas.viewmodel.FilelinkActionDialogViewModel

class FilelinkActionDialogFragment : BaseDialogFragment<FilelinkActionDialogViewModel?>() {
    /**
     * Assigned in onCreateDialog; the confirm handler reads its inputs, so it works only after the
     * dialog was created.
     */
    private lateinit var binding: FilelinkActionDialogBinding

    /**
     * The filelink is captured when the dialog is built, so later changes to the view model do not
     * reach this listener.
     */
    private fun createConfirmListener(filelink: Filelink): DialogInterface.OnClickListener {
        return DialogInterface.OnClickListener { di, which ->
            onShareConfirmed(this, filelink, di, which)
        }
    }

    private fun onShareConfirmed(fragment: FilelinkActionDialogFragment, filelink: Filelink, dialog: DialogInterface, which: Int) {
        // The binding's mPathInput supplies the day count and mNameInput the share count.
        val shareDays = fragment.binding.mPathInput
        val shareCount = fragment.binding.mNameInput

        val count = parseNonNegativeInt(shareCount)
        val days = parseNonNegativeInt(shareDays)

        // Empty fields parse as 0, so only non-digit or too large text blocks the update.
        if (days == -1 || count == -1) {
            TaggedLogger.error(fragment.getLogTag(), "Cannot create file link for #: invalid input", filelink.path)
        } else {
            FilelinkHelper.updateFilelink(filelink.path, filelink.id, count, days, fragment.requireContext())
        }

        // Runs in both branches, so the dialog closes even when the input was rejected.
        dialog.cancel()
    }

    private fun createDialog(context: Context, root: View): Dialog {
        val builder = AlertDialog.Builder(context)
        builder.setView(root)
        builder.setCancelable(true)

        // Needs the view model set in onCreateDialog beforehand, with a filelink present.
        val filelink = this.getViewModel()?.filelink!!
        builder.setPositiveButton(R.string.dialog_share_filelink_action, createConfirmListener(filelink))

        return builder.create()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bundle = getArgumentsOrEmpty(savedInstanceState)
        // From API 33 the typed getParcelable overload is used; older versions use the untyped
        // one.
        this.setViewModel(
            if (Build.VERSION.SDK_INT >= 33) bundle.getParcelable(
                "dialog_view_model",
                FilelinkActionDialogViewModel::class.java
            ) else bundle.getParcelable<FilelinkActionDialogViewModel>("dialog_view_model")
        )

        val inflater = LayoutInflater.from(this.activity)
        this.binding = DataBindingUtil.inflate(inflater, R.layout.nas_dialog_filelink_action, null, false)
        this.binding.setViewModel(getViewModel())

        return createDialog(requireActivity(), binding.getRoot())
    }

    companion object FilelinkActionDialogFactory {
        // Returns -1 for input that is not a non-negative number
        private fun parseNonNegativeInt(editText: EditText): Int {
            val inputText = editText.getText().toString()
            val text: String = if (inputText.length == 0) "0" else inputText
            if (!text.matches("[0-9]+".toRegex())) {
                return -1
            } else {
                var parsedValue: Int
                try {
                    parsedValue = text.toInt()
                } catch (e: NumberFormatException) {
                    return -1
                }

                return if (parsedValue < 0) -1 else parsedValue
            }
        }

        /**
         * The view model goes into the fragment's arguments, where onCreateDialog finds it again
         * after recreation.
         */
        fun newInstance(viewModel: FilelinkActionDialogViewModel): FilelinkActionDialogFragment {
            val fragment = FilelinkActionDialogFragment()
            fragment.setViewModelArguments(viewModel)
            return fragment
        }
    }
}
