/*
 * Shows a dialog that asks for an IP address and stays open until the entry matches
 * Patterns.IP_ADDRESS. A valid address is passed to an EvmeTroInputDialogViewActionHandler.
 * onCreateDialog gives the positive button no listener. Once the dialog is shown,
 * bindConfirmButton puts onConfirmClicked on that button. The typed text is saved in
 * onSaveInstanceState under EXTRA_IP and put back into the field when the dialog is rebuilt.
 */
package de.zalriza.android.adc.boxsearch.fragments

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.google.android.material.textfield.TextInputLayout

import v8.LayoutIds
import v8.StringIds
import v8.ViewIds

class EvmeTroInputDialogFragment : DialogFragment() {

    companion object {
        private fun bindConfirmButton(alertDialog: AlertDialog, fragment: EvmeTroInputDialogFragment, dialog: DialogInterface) {
            // Setting the listener on the button itself replaces the builder's default handling,
            // which would close the dialog on every click. The button is looked up from the show
            // listener, once the dialog is on screen.
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(fragment::onConfirmClicked)
        }

        private const val EXTRA_IP: String = "bundle_key_ip"
    }



    /**
     * The target fragment is checked before the host context. The result is null when neither
     * implements the handler, and the confirm click then skips the callback.
     */
    private fun findActionHandler(): EvmeTroInputDialogViewActionHandler? {
        val handler = if (targetFragment is EvmeTroInputDialogViewActionHandler) {
            targetFragment as EvmeTroInputDialogViewActionHandler
        } else {
            if (context is EvmeTroInputDialogViewActionHandler) {
                context as EvmeTroInputDialogViewActionHandler
            } else {
                null
            }
        }

        if (handler == null) {
            // the exception is only created, neither thrown nor logged
            Exception("tried to access EvmeTroInputDialogs ViewActionHandler but couldn't find any")
        }
        return handler
    }

    private fun onConfirmClicked(view: View) {
        val textInputLayout = dialog?.findViewById<TextInputLayout>(ViewIds.box_login_challenge_dialog_ip_text_input)
        val input = textInputLayout?.editText?.text.toString()
        val isIpAddress = Patterns.IP_ADDRESS.matcher(input).matches()
        if (isIpAddress) {
            findActionHandler()?.onIpAddressEntered(input)
            dismiss()
        } else {
            textInputLayout?.error = context?.getString(StringIds.base_error_ip_invalid)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder: AlertDialog.Builder = AlertDialog.Builder(requireContext()).apply {
            val customView = LayoutInflater.from(requireContext()).inflate(LayoutIds.fragment_evmetro_input_dialog, null)
            setView(customView)

            setTitle(StringIds.cloud_access_challenge_ip)
            setNegativeButton(android.R.string.cancel, null)
            setPositiveButton(android.R.string.ok, null)

            val restoredIp = savedInstanceState?.getString(EXTRA_IP) ?: ""
            customView.findViewById<TextInputLayout>(ViewIds.box_login_challenge_dialog_ip_text_input).editText?.setText(restoredIp)
        }

        return builder.create().also { dialog ->
            dialog.setOnShowListener {
                bindConfirmButton(dialog, this, it)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(EXTRA_IP, dialog?.findViewById<TextInputLayout>(ViewIds.box_login_challenge_dialog_ip_text_input)?.editText?.text.toString())
    }
}
