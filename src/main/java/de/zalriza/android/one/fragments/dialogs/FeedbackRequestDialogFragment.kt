package de.zalriza.android.one.fragments.dialogs

import android.content.Intent
import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import de.zalriza.android.one.R
import de.zalriza.android.one.settings.activities.FeedbackActivity

/**
 * Dialog to remember user to send feedback. No needs for complicated callbacks here.
 * Upon canceling no additional actions are required. Upon OK just the initiation a feedback activity will happen.
 * There is no feedback request or processing of any feedback data, just the start of the associated activity.
 */
class FeedbackRequestDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val hostActivity = activity
        val args = arguments
        // The fragment must be attached to an activity and carry arguments; either !! throws
        // otherwise.
        val dialogBuilder = AlertDialog.Builder(hostActivity!!)
        with(dialogBuilder) {
            setTitle(getString(R.string.alert_title_error))
            // The argument is a string resource id, resolved here. If the key is missing, Bundle
            // returns 0, which names no resource.
            setMessage(hostActivity.getString(args!!.getInt(ARGS_MESSAGE_STRING_ID)))
            // Only starts FeedbackActivity; nothing is passed to it.
            setPositiveButton(hostActivity.getString(R.string.feedback_request_positive)) { _, _ ->
                hostActivity.startActivity(
                        Intent(
                                hostActivity,
                                FeedbackActivity::class.java
                        )
                )
            }
            setNegativeButton(hostActivity.getString(R.string.feedback_request_negative)) { di, _ -> di.dismiss() }
        }

        return dialogBuilder.create()
    }

    companion object {
        const val ARGS_MESSAGE_STRING_ID = "messageStringId"
    }
}
