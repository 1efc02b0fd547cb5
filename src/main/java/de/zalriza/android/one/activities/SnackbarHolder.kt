/*
 * Stores the last UiState passed to show in a StateFlow that starts at null, exposed read-only as
 * snackbarFlow.
 */
package de.zalriza.android.one.activities

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import snackbar.UiState

class SnackbarHolder: UiState.Listener {
    private val snackbarState = MutableStateFlow<UiState?>(null)
    val snackbarFlow = snackbarState.asStateFlow()

    override fun show(snackbar: UiState) {
        snackbarState.value = snackbar
    }
}
