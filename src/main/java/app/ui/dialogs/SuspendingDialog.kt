/*
 * Shows a fixed error dialog about an active transfer that coroutine code can wait on. The caller
 * hands over a continuation, which is resumed with Unit when OK is tapped or the dialog is
 * cancelled. Creating the dialog also marks the mail hint as hidden.
 */
package app.ui.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import de.zalriza.android.branolia.core.domain.utils.PreferenceHelper
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class SuspendingDialog : DialogFragment() {

    /**
     * While this is null, OK and cancel resume nothing and only act on the dialog itself.
     */
    private var continuation: CancellableContinuation<Unit>? = null

    fun setContinuation(continuation: CancellableContinuation<Unit>?) {
        this.continuation = continuation
    }

    private fun resumeContinuation() {
        continuation?.resume(Unit)
    }

    /**
     * Back press or an outside tap counts as cancel, so the waiting caller is released the same
     * way as with OK.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        resumeContinuation()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        PreferenceHelper.setBranoLiaMailHintHidden(true)

        return AlertDialog.Builder(requireContext()).apply {
            setTitle(R.string.generic_error)
            setMessage(R.string.dts_dialog_active_transfer_hint)
            setPositiveButton(R.string.btn_ok
            ) { _, _ -> resumeContinuation() }
        }.create()
    }


    companion object
}
