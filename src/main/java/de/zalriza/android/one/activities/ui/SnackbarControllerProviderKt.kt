/*
 * Builds one SnackbarController from a remembered SnackbarHostState and the composition's
 * coroutine scope, and provides it through LocalSnackbarController to content, which receives the
 * same host state. The current MainActivityViewModel message is rendered before content.
 */
package de.zalriza.android.one.activities.ui

import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import de.zalriza.android.branolia.core.ui.snackbars.LocalSnackbarController
import de.zalriza.android.branolia.core.ui.snackbars.SnackbarController
import de.zalriza.android.one.activities.MainActivityViewModel

@Composable
fun SnackbarControllerProvider(
    content: @Composable (snackbarHostState: SnackbarHostState) -> Unit
) {
    val snackbarHostState = remember { SnackbarHostState() }
    val coroutineScope = rememberCoroutineScope()
    // Keyed on the scope, so a new controller is built only when the scope changes.
    val snackbarController = remember(coroutineScope) {
        SnackbarController(snackbarHostState, coroutineScope)
    }
    // A null value renders nothing.
    val uiState = viewModel<MainActivityViewModel>().snackbarMessages.collectAsStateWithLifecycle().value

    CompositionLocalProvider(LocalSnackbarController provides snackbarController) {
        uiState?.Render()
        content(snackbarHostState)
    }
}
