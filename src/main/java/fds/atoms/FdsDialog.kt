package fds.atoms

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import fds.textviews.body1
import fds.textviews.h2SemiBold
import ui.theme.AppTheme

/** What a dialog tells: its kind. */
enum class DialogVariant { INFO, WARNING, ERROR }

/**
 * The design system's dialog: a title, its text, and the buttons below them (the primary one
 * first). It stays until a button acts: a tap outside or back does not close it.
 */
@Composable
fun FdsDialog(
    modifier: Modifier = Modifier,
    variant: DialogVariant = DialogVariant.INFO,
    title: String,
    content: String,
    primaryButton: @Composable () -> Unit,
    secondaryButton: (@Composable () -> Unit)? = null,
) {
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false),
    ) {
        Surface(modifier = modifier, shape = AppTheme.shapes.small) {
            Column(
                modifier = Modifier.padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                h2SemiBold(text = title)
                body1(text = content)
                primaryButton()
                secondaryButton?.invoke()
            }
        }
    }
}
