/*
 * Pairs a snackbar button label with the callback run when it is pressed.
 */
package de.zalriza.android.branolia.core.ui.snackbars

data class SnackbarAction(
    val label: String,
    val onPress: () -> Unit
)
