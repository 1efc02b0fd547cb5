package dialog

import androidx.compose.foundation.layout.Column
import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

/** How a dialog is drawn. */
enum class DialogType {
    DEFAULT,
}

/**
 * A dialog that asks before leaving: [title], [message], and the caller's confirm and dismiss
 * buttons stacked below them. A tap outside calls [onDismissRequest].
 */
@Composable
fun FinishDialog(
    @Suppress("UNUSED_PARAMETER") type: DialogType = DialogType.DEFAULT,
    title: String,
    message: String,
    confirmButton: @Composable () -> Unit,
    dismissButton: @Composable () -> Unit,
    onDismissRequest: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismissRequest,
        title = { Text(title) },
        text = { Text(message) },
        buttons = {
            Column {
                confirmButton()
                dismissButton()
            }
        },
    )
}
