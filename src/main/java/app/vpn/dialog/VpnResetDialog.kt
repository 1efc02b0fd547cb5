/*
 * Shows a VPN reset confirmation dialog: OK posts an empty fragment result under its request key
 * for any listener registered for that key and dismisses, while Cancel only closes the dialog.
 */
package app.vpn.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import de.zalriza.android.one.R

class VpnResetDialog : DialogFragment() {

    companion object {}

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(R.string.vpn_reset)
        builder.setPositiveButton(android.R.string.ok) { _, _ ->
            setFragmentResult("REQUEST_KEY_VPN_RESET_DIALOG", Bundle.EMPTY)
            dismiss()
        }
        builder.setNegativeButton(R.string.cancel, null)
        val alertDialog = builder.create()
        return alertDialog
    }
}
