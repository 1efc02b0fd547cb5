/*
 * Wraps one ProgressDialog per helper instance. show creates and displays a new dialog unless the
 * current one is still showing, and dismiss closes it; both log exceptions instead of throwing.
 */
package de.zalriza.android.one.utils

import android.app.ProgressDialog
import android.content.Context
import de.zalriza.android.fundamentals.logger.Logger

class ProgressDialogHelper {
    private var dialog: ProgressDialog? = null

    private fun dismissDialog() = dialog?.dismiss()

    private fun showDialog(context: Context, cancelable: Boolean, resIdMessage: Int) {
        try {
            // A second show while the dialog is up keeps the first dialog and its message.
            if (dialog?.isShowing == true) return
            dialog = ProgressDialog(context).apply {
                setMessage(context.getString(resIdMessage))
                setCancelable(cancelable)
                show()
            }
        } catch (e: Exception) {
            Logger.instance.error("ProgressDialogHelper", ":: tryShow ::", e)
        }
    }

    /**
     * The dialog reference is kept after dismissal, so the next show finds it not showing and
     * replaces it.
     */
    fun dismiss() {
        try {
            dismissDialog()
        } catch (e: Exception) {
            Logger.instance.error("ProgressDialogHelper", ":: dismiss ::$e", e)
        }
    }

    fun show(context: Context, isCancelable: Boolean) {
        showDialog(context, isCancelable, R.string.wait)
    }

    fun show(context: Context, isCancelable: Boolean, resIdMessage: Int) {
        showDialog(context, isCancelable, resIdMessage)
    }

    companion object
}
