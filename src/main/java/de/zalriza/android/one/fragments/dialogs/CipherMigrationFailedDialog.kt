/*
 * Shows a dialog that cannot be cancelled and reports a failed cipher migration. Its single button
 * forwards an app-reset request to an optional Listener, if one was assigned, and then dismisses
 * the dialog.
 */
package de.zalriza.android.one.fragments.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import resources.StringIds

class CipherMigrationFailedDialog: DialogFragment() {

    interface Listener {
        fun onAppResetRequested()
    }

    lateinit var listener:Listener

    companion object {
        const val TAG = "CipherMigrationFailedDialog"
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // This requires the fragment to be attached when the dialog is built, because a null
        // context makes !! throw.
        val context = this.context!!
        val dialogBuilder = AlertDialog.Builder(context)
        dialogBuilder.setTitle(StringIds.cipherMigrationFailedTitle)
        dialogBuilder.setMessage(StringIds.cipherMigrationFailedMessage)

        // This is the only button and cancelling is disabled below, so reset is the only exit from
        // this dialog.
        dialogBuilder.setPositiveButton(StringIds.resetAppButton) { _, _ ->
            if(::listener.isInitialized)
                listener.onAppResetRequested()
            dismiss()
        }

        dialogBuilder.setCancelable(false)
        setCancelable(false)

        return dialogBuilder.create()
    }
}
