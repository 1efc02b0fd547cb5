package snackbar

import androidx.compose.material.SnackbarDuration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import de.zalriza.android.branolia.core.ui.snackbars.SnackbarController
import de.zalriza.android.branolia.core.ui.snackbars.SnackbarData

/**
 * A snackbar message of a Compose screen: show() hands it to the screen's callback, and the
 * screen renders it once through the snackbar controller of its composition.
 */
class UiState(private val callback: SnackbarCallback) : SnackbarData() {

    /** Receives the snackbars to show (the screen's state holder). */
    interface SnackbarCallback {
        fun show(snackbar: UiState)
    }

    interface Listener : SnackbarCallback

    override fun show() {
        callback.show(this)
    }

    @Composable
    fun Render() {
        val controller = SnackbarController.current
        LaunchedEffect(this) {
            message?.let {
                controller.showMessage(it, action, if (duration == LENGTH_LONG) SnackbarDuration.Long else SnackbarDuration.Short)
            }
        }
    }

    companion object {
        const val LENGTH_SHORT = 0
        const val LENGTH_LONG = 1
    }
}
