/*
 * Shows a cancelable warning asking the user to wait before editing settings, and passes the
 * button choice to the hosting activity. onAttach requires the activity to implement
 * CancelableCallback and keeps it; onCreateDialog then wires Cancel to onCancel and OK to
 * onConfirm on that stored callback.
 */
package de.zalriza.android.one.fragments.dialogs

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import callback.CancelableCallback
import annotations.AnnotationMarker
import de.zalriza.android.one.R

/**
 * Dialog shown while the user data database is locked.
 * Both buttons are forwarded to the callback of the hosting activity.
 */
class DatabaseLockedFeedbackDialogFragment : DialogFragment() {

    private var feedBackCallback: CancelableCallback? = null

    @AnnotationMarker
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // This fails fast at attachment, so the !! calls in the button handlers can rely on a
        // stored callback.
        if (activity !is CancelableCallback) {
            throw IllegalStateException("Hosting activity must implement FeedBackCallback interface")
        } else {
            feedBackCallback = activity
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogBuilder = AlertDialog.Builder(
            requireActivity()
        )
        with(dialogBuilder) {
            setTitle(R.string.avm_warning)
            setMessage(R.string.please_wait_before_edit_settings)
            // The label selects the fragment's setCancelable rather than the builder's. Dismissing
            // with back or an outside tap calls neither callback method.
            this@DatabaseLockedFeedbackDialogFragment.setCancelable(true)
            setNegativeButton(R.string.avm_cancel) { _, _ ->
                feedBackCallback!!.onCancel()
            }
            setPositiveButton(R.string.avm_ok) { _, _ ->
                feedBackCallback!!.onConfirm()
            }
        }
        return dialogBuilder.create()
    }
}
