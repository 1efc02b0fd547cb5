/*
 * Shows a one-button error dialog with a fixed hint message. Building it marks the mail hint as
 * hidden in preferences, and OK only dismisses the dialog.
 */
package app.ui.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import de.zalriza.android.branolia.core.domain.utils.PreferenceHelper

class InfoDialog : DialogFragment() {


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // This is set on each creation, also after recreation, before the user sees the dialog.
        PreferenceHelper.setBranoLiaMailHintHidden(true)

        return AlertDialog.Builder(requireContext()).apply {
            setTitle(R.string.generic_error)
            setMessage(R.string.dts_dialog_second_access_hint)
            setPositiveButton(R.string.btn_ok
            ) { _, _ -> dismiss() }
        }.create()
    }

    companion object
}
