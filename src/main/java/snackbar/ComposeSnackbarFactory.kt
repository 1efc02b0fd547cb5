package snackbar

import de.zalriza.android.branolia.core.ui.snackbars.SnackbarAction
import de.zalriza.android.branolia.core.ui.snackbars.SnackbarFactory

/**
 * Makes the snackbars of a Compose screen: create(message) or create(message, action), handed to
 * the screen's callback when shown.
 */
class ComposeSnackbarFactory(private val callback: UiState.SnackbarCallback) : SnackbarFactory<UiState>() {

    override fun create(vararg params: Any): UiState = UiState(callback).apply {
        message = params.getOrNull(0)?.toString()
        action = params.getOrNull(1) as? SnackbarAction
        duration = UiState.LENGTH_LONG
    }
}
