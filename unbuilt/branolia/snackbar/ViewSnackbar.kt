/*
 * Shows a Material Snackbar on the View given to setView, using the message, duration and action
 * held by the SnackbarData base. Tapping the action button runs that action's onPress callback.
 */
package branolia.snackbar

import android.view.View
import com.google.android.material.snackbar.Snackbar
import de.zalriza.android.branolia.core.ui.snackbars.SnackbarAction
import de.zalriza.android.branolia.core.ui.snackbars.SnackbarData

class ViewSnackbar : SnackbarData() {
    private var view: View? = null

    private fun onActionClick(
        snackbarAction: SnackbarAction,
        view: View,
    ) {
        snackbarAction.onPress.invoke()
    }

    override fun dismiss() {
        super.dismiss()
        // The action is cleared after the base dismiss, so a later show with no new action adds no
        // action button.
        this.action = null
    }

    // Shows only when both a view and a message are set; always dismisses afterwards.
    override fun show() {
        view?.let { view ->
            message?.let { message ->
                val snackbar = Snackbar.make(view, message, duration)
                this.action?.let { action ->
                    snackbar.setAction(action.label) { onActionClick(action, it) }
                }
                snackbar.V()
            }
        }
        dismiss()
    }

    fun setView(view: View?) {
        this.view = view
    }
}
