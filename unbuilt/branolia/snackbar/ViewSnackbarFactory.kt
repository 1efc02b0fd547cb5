/*
 * Creates a ViewSnackbar whose view is the first param if that is a View, else null; a call with
 * no params throws.
 */
package branolia.snackbar

import android.view.View
import de.zalriza.android.branolia.core.ui.snackbars.SnackbarFactory

class ViewSnackbarFactory : SnackbarFactory<ViewSnackbar>() {
    override fun create(vararg params: Any?): ViewSnackbar {
        val viewSnackbar = ViewSnackbar()
        viewSnackbar.setView(params[0] as? View)
        return viewSnackbar
    }
}
