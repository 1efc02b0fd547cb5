/*
 * Asks the user to confirm leaving the wizard, shown as a warning FdsDialog whose visibility the
 * caller owns through a MutableState flag. Both buttons and the dialog's own dismiss action close
 * it by setting that flag to false. Only the destructive exit button also runs the caller's
 * onExit, and it does so before the flag is cleared.
 */
package app.pelririo.compose

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import app.product.ProductStringHelper
import de.zalriza.android.adc.molecules.AvmButton
import de.zalriza.android.adc.molecules.ButtonVariant as AvmButtonVariant
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import fds.atoms.DialogType
import fds.atoms.FdsDialog
import ui.theme.AvmThemeAccessor

@Composable
private fun DialogButton(
    text: String,
    variant: AvmButtonVariant,
    enabled: Boolean = false,
    onClick: (() -> Unit)? = null,
) {
    AvmButton(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = AvmThemeAccessor.spacings.horizontalPadding,
            ),
        buttonType = variant,
        text = text,
        onClick = { onClick?.invoke() },
    )
}


@Composable
private fun exitButton(
    onExit: (() -> Unit)?,
    onDismiss: () -> Unit,
) {
    val exitText = stringResource(R.string.wizard_exit_and_lose_progress)
    // Calls onExit first and then clears the display flag; when onExit is null the button only
    // closes the dialog.
    DialogButton(
        text = exitText,
        variant = AvmButtonVariant.TERTIARY_DESTRUCTIVE,
        enabled = true,
        onClick = {
            onExit?.invoke()
            onDismiss.invoke()
        },
    )
}

@Composable
private fun cancelButton(
    onDismiss: () -> Unit,
) {
    // Continuing only dismisses the dialog, so no callback reaches the caller for this choice.
    val cancelText = stringResource(R.string.wizard_continue_with_boxname)
    DialogButton(
        text = cancelText,
        variant = AvmButtonVariant.SECONDARY,
        onClick = { onDismiss() }
    )
}

@Composable
fun WizardScreenExitDialog(
    modifier: Modifier = Modifier,
    isDisplayed: MutableState<Boolean>,
    modelName: String,
    onExit: (() -> Unit)? = null,
) {
    // Shared by both buttons and onDismissAction, so every way of closing the dialog writes false
    // into the caller's state, which the caller reads to stop showing the dialog.
    val onDismiss = {
        isDisplayed.value = false
    }

    FdsDialog(
        modifier = modifier,
        dialogType = DialogType.WARNING,
        subTitle = stringResource(R.string.wizard_exit_dialog_title_android),
        message = ProductStringHelper.selectByProductType(
            stringArrayResource(R.array.wizard_exit_dialog_message),
            modelName
        ),
        button = {
            exitButton(
                onExit = onExit,
                onDismiss = onDismiss,
            )
        },
        link = {
            cancelButton(onDismiss)
        },
        onDismissAction = onDismiss
    )
}
