package dialogs

import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import de.zalriza.android.one.pelririo.R

/**
 * An information dialog: the [message] and one OK button; the button and a tap outside both call
 * [onDismissDialog].
 */
@Composable
fun AvmInfoDialog(
    message: String,
    onDismissDialog: () -> Unit,
    title: String? = null,
) {
    AlertDialog(
        onDismissRequest = onDismissDialog,
        title = title?.let { { Text(it) } },
        text = { Text(message) },
        confirmButton = {
            TextButton(onClick = onDismissDialog) { Text(stringResource(R.string.btn_ok)) }
        },
    )
}
