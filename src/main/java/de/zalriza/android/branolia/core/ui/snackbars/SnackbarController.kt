package de.zalriza.android.branolia.core.ui.snackbars

import android.annotation.SuppressLint
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.SnackbarResult
import androidx.compose.runtime.Composable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Main API for showing messages in snackbars.
 */
class SnackbarController(
    private val host: SnackbarHostState,
    private val scope: CoroutineScope
) {
    /**
     * Show a message in a snackbar, optionally with an action.
     */
    fun showMessage(
        message: String,
        action: SnackbarAction?,
        duration: SnackbarDuration
    ) {
        // Runs in scope because showSnackbar suspends until the snackbar is dismissed or its
        // action is pressed.
        scope.launch {
            val res = host.showSnackbar(message, action?.label, duration)

            if (res == SnackbarResult.ActionPerformed) {
                // With a null action no label is passed and no button shows, so this never runs.
                action?.onPress?.invoke()
            }
        }
    }

    @SuppressLint("ComposableNaming")
    companion object {
        /**
         * Get access to the snackbar controller from the composition context.
         */
        val current: SnackbarController
            /**
             * Needs a composition; without a provider this yields the default controller from
             * LocalSnackbarController.
             */
            @Composable
            get() = LocalSnackbarController.current
    }
}
