/*
 * Mutable snackbar state that subclasses show; dismissing clears the message and action but leaves
 * the duration.
 */
package de.zalriza.android.branolia.core.ui.snackbars

abstract class SnackbarData {
    var message: String? = null

    var action: SnackbarAction? = null

    var duration: Int = 0

    abstract fun show()

    open fun dismiss() {
        message = null
        action = null
    }
}
