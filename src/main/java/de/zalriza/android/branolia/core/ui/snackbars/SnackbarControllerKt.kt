package de.zalriza.android.branolia.core.ui.snackbars

import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.staticCompositionLocalOf
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope

/**
 * Global root access to snackbars.
 */
val LocalSnackbarController = staticCompositionLocalOf { SnackbarController(SnackbarHostState(), CoroutineScope(EmptyCoroutineContext)) }
