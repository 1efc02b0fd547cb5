/*
 * Shows a plain alert dialog that tells the user not to close the app.
 */
package app.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

class InfoDialogFragment : DialogFragment() {

    companion object {
        fun createInstance(): InfoDialogFragment = InfoDialogFragment()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder: AlertDialog.Builder = AlertDialog.Builder(requireContext())

        builder.setTitle(R.string.title_info)
        builder.setMessage(R.string.message_do_not_close_app)
        // A null listener means OK only dismisses the dialog.
        builder.setPositiveButton(R.string.button_ok, null)

        return builder.create()
    }
}
