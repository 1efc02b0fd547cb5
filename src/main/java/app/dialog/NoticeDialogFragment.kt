package app.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import de.zalriza.android.one.R

/** Tells the user, while the box creates its support data, to keep the app open. */
class NoticeDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.feedback_notice_title)
            .setMessage(R.string.feedback_notice_message)
            .setPositiveButton(android.R.string.ok, null)
            .create()
}
