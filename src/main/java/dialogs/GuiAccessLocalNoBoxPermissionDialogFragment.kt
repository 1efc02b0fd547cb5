package dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import de.zalriza.android.branolia2.R

/** Says that the user logged in at home may not change the box's settings (no write right). */
class GuiAccessLocalNoBoxPermissionDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.gui_no_box_permission_dialog_title)
            .setMessage(R.string.gui_no_box_permission_dialog_message)
            .setPositiveButton(R.string.gui_no_internet_permission_dialog_button_ok, null)
            .create()
}
