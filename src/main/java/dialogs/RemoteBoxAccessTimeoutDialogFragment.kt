package dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import de.zalriza.android.branolia2.R

/** Says that the box did not answer in time over its remote address. */
class RemoteBoxAccessTimeoutDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.remote_box_access_timeout_title)
            .setMessage(R.string.remote_box_access_timeout_message)
            .setPositiveButton(R.string.gui_no_internet_permission_dialog_button_ok, null)
            .create()
}
