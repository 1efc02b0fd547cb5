/*
 * Shows an error dialog whose message resource comes from newInstance, and resumes an optional
 * coroutine continuation when OK is tapped or the dialog is cancelled. The resource id is written
 * to the saved state so the dialog can be rebuilt after recreation. The continuation is a plain
 * field, so a recreated fragment has none until setContinuation is called again.
 */
package app.ui.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class GuiAccessHintDialog : DialogFragment() {

    private var continuation: CancellableContinuation<Unit>? = null

    /**
     * Null until newInstance sets it or onCreateDialog restores it from the saved state.
     */
    private var messageRes: Int? = null

    fun setContinuation(continuation: CancellableContinuation<Unit>?) {
        this.continuation = continuation
    }

    private fun resumeContinuation() {
        continuation?.resume(Unit)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        resumeContinuation()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Uses the field first, then the saved bundle, and throws only when both are missing. If a
        // bundle exists without the key, getInt returns 0 instead of null.
        messageRes = messageRes
            ?: savedInstanceState?.getInt(KEY_MESSAGE_RES)
                ?: throw IllegalStateException("DialogFragment must be instantiated via createInstance.")

        return AlertDialog.Builder(requireContext()).apply {
            setTitle(R.string.generic_error)
            setMessage(messageRes!!)
            setPositiveButton(R.string.btn_ok,
                DialogInterface.OnClickListener { _: DialogInterface, _: Int -> resumeContinuation() })
        }.create()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        messageRes?.let { outState.putInt(KEY_MESSAGE_RES, it) }
    }

    companion object {
        private const val KEY_MESSAGE_RES = "GuiAccessHintDialogMessageKey"

        fun newInstance(messageStringRes: Int) = GuiAccessHintDialog().apply {
            messageRes = messageStringRes
        }
    }
}
