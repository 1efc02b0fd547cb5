/*
 * Confirmation dialog that reports the user's answer to the FeedbackFragment it finds by tag in
 * the activity's fragment manager. OK calls requestSupportData when the requestAuthentication
 * argument is true and onPermissionResult(true) otherwise, while Cancel or cancelling the dialog
 * reports false.
 */
package app.dialog

import resources.DialogStrings

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment

class PermissionDialogFragment : DialogFragment() {

    private fun denyPermission() = feedbackFragment.onPermissionResult(false)

    /**
     * Looked up again on every access; throws when no FeedbackFragment was added under that tag.
     */
    private val feedbackFragment: FeedbackFragment
        get() {
            return requireActivity().supportFragmentManager
                .findFragmentByTag("FeedbackFragment") as? FeedbackFragment
                ?: throw IllegalStateException("No FeedbackFragment with tag FeedbackFragment found. Are you sure you added the Fragment with the proper TAG?")
        }

    /**
     * Fires for a back press or an outside touch; dismiss() from the buttons does not trigger
     * onCancel, so each answer is reported once.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        denyPermission()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Missing arguments or a missing key count as false.
        val requestAuthentication = arguments?.getBoolean("requestAuthentication", false) ?: false
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(DialogStrings.permissionTitle)
        builder.setMessage(DialogStrings.permissionMessage)
        builder.setPositiveButton(android.R.string.ok) { _, _ ->
            if (requestAuthentication)
                feedbackFragment.requestSupportData()
            else
                feedbackFragment.onPermissionResult(true)
            dismiss()
        }
        builder.setNegativeButton(android.R.string.cancel) { _, _ ->
            denyPermission()
            dismiss()
        }

        return builder.create()
    }

    companion object {
        fun createInstance(requestAuthentication: Boolean): PermissionDialogFragment {
            return PermissionDialogFragment().apply {
                arguments = bundleOf(
                    "requestAuthentication" to requestAuthentication
                )
            }
        }
    }
}
