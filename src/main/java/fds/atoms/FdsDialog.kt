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
import fds.textviews.body2SemiBold
import fds.textviews.h2SemiBold
import ui.theme.AppTheme

/** What a dialog tells: its kind. */
enum class DialogVariant { INFO, WARNING, ERROR }

/** The kind of a dialog, under the name the setup wizard's dialogs give it. */
typealias DialogType = DialogVariant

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

/**
 * The design system's dialog with a sub-title over its message, room for further information
 * below it, its button and a link under the button. Back and a tap outside call onDismissAction;
 * without one they do nothing.
 */
@Composable
fun FdsDialog(
    modifier: Modifier = Modifier,
    dialogType: DialogType,
    title: String? = null,
    subTitle: String? = null,
    message: CharSequence,
    additionalInformation: (@Composable () -> Unit)? = null,
    button: @Composable () -> Unit,
    link: (@Composable () -> Unit)? = null,
    onDismissAction: (() -> Unit)? = null,
) {
    Dialog(
        onDismissRequest = { onDismissAction?.invoke() },
        properties = DialogProperties(
            dismissOnBackPress = onDismissAction != null,
            dismissOnClickOutside = onDismissAction != null,
        ),
    ) {
        Surface(modifier = modifier, shape = AppTheme.shapes.small) {
            Column(
                modifier = Modifier.padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                title?.let { h2SemiBold(text = it) }
                subTitle?.let { body2SemiBold(text = it) }
                body1(text = message.toString())
                additionalInformation?.invoke()
                button()
                link?.invoke()
            }
        }
    }
}
