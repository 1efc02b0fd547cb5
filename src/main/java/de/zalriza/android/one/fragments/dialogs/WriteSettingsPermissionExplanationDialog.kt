/*
 * Explains why the system write-settings permission is needed and offers two choices: open system
 * settings or exit. The host assigns listener, and each button calls the matching listener method
 * only if listener was set, then dismisses. The dialog cannot be closed by back or an outside tap.
 */
package de.zalriza.android.one.fragments.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import de.zalriza.android.one.R

class WriteSettingsPermissionExplanationDialog : DialogFragment() {

    companion object {
        const val TAG = "WriteSettingsPermissionExplanationDialog"
    }

    /**
     * Callback for the two buttons of this dialog.
     */
    interface Listener {
        fun onAppClosed()
        fun onOpenSystemSettings()
    }

    /**
     * This class never restores the listener, so a recreated instance has none until the host
     * assigns one again. The isInitialized checks then make both buttons just dismiss.
     */
    lateinit var listener: Listener

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogBuilder = AlertDialog.Builder(requireContext())
        with(dialogBuilder) {
            setTitle(getString(R.string.settings_system_dialog_title))
            setMessage(getString(R.string.settings_system_dialog_message))
            setPositiveButton(getString(R.string.open_settings)) { _, _ ->
                if (::listener.isInitialized) {
                    listener.onOpenSystemSettings()
                }
                dismiss()
            }
            setNegativeButton(getString(R.string.exit)) { _, _ ->
                if (::listener.isInitialized) {
                    listener.onAppClosed()
                }
                dismiss()
            }
            // Inside with(dialogBuilder), this resolves to the builder's setter.
            setCancelable(false)
        }
        // DialogFragment applies its own flag to the dialog it shows, so this fragment-level
        // setting is what actually blocks back and outside dismissal.
        isCancelable = false
        return dialogBuilder.create()
    }
}
