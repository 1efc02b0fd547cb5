/*
 * Shows a hint dialog with two buttons. Building the dialog marks the mail hint as hidden in
 * preferences. The negative button opens the feedback screen with a fixed hint extra, and the
 * positive button closes the dialog.
 */
package app.ui.dialogs

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import de.zalriza.android.branolia.core.domain.utils.PreferenceHelper
import de.zalriza.android.one.settings.activities.FeedbackActivity

class FeedbackHintDialog : DialogFragment() {


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // This runs on every dialog creation, including recreation, so the flag is set even if no
        // button is ever tapped.
        PreferenceHelper.setBranoLiaMailHintHidden(true)

        return AlertDialog.Builder(requireContext()).apply {
            setTitle(R.string.dialog_camera_hint_title)
            // The message string is formatted with the literal "10" as its argument.
            setMessage(this@FeedbackHintDialog.context?.getString(R.string.dialog_camera_hint_message, "10"))
            setNegativeButton(R.string.btn_feedback
            ) { _, _ -> onFeedbackClick() }
            setPositiveButton(R.string.btn_ok
            ) { _, _ -> onDismissClick() }
        }.create()
    }

    private fun onFeedbackClick(){
        // The feedback screen receives the fixed hint text under the "EXTRA_HINT" key.
        val intent = Intent(context, FeedbackActivity::class.java).apply { putExtra("EXTRA_HINT", "Box refused connection. Too many TLS connections") }
        startActivity(intent)
    }

    private fun onDismissClick() {
        dismiss()
    }

    companion object
}
