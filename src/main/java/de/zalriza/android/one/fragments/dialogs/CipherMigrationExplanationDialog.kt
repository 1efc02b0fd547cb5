/*
 * Shows a dialog that cannot be cancelled and explains a cipher migration. It offers two buttons,
 * migrate or reset the app, and each forwards the choice to an optional Listener and then
 * dismisses. The host must assign listener before a button is pressed, or the press only closes
 * the dialog.
 */
package de.zalriza.android.one.fragments.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import resources.StringIds

class CipherMigrationExplanationDialog: DialogFragment() {

    interface Listener {
        fun onMigrationRequested()
        fun onAppResetRequested()
    }

    /**
     * If this is never assigned, the isInitialized checks in the click handlers skip the callback
     * instead of throwing, and the buttons only dismiss.
     */
    lateinit var listener:Listener

    companion object {
        const val TAG = "CipherMigrationExplanationDialog"
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val dialogBuilder = AlertDialog.Builder(context)
        dialogBuilder.setTitle(StringIds.cipherMigrationExplanationTitle)
        dialogBuilder.setMessage(StringIds.cipherMigrationExplanationMessage)

        // The positive button maps to migration and the negative button to reset, so hosts must
        // implement both Listener methods.
        dialogBuilder.setPositiveButton(StringIds.migrateButton) { _, _ ->
            if(::listener.isInitialized)
                listener.onMigrationRequested()
            dismiss()
        }

        dialogBuilder.setNegativeButton(StringIds.resetAppButton) { _, _ ->
            if(::listener.isInitialized)
                listener.onAppResetRequested()
            dismiss()
        }

        // The builder flag covers the AlertDialog itself. The fragment flag below is applied to
        // the dialog the fragment shows, so both are set and the buttons stay the only way to
        // close it.
        dialogBuilder.setCancelable(false)
        setCancelable(false)

        return dialogBuilder.create()
    }
}
