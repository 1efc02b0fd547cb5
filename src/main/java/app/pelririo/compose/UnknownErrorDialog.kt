/*
 * Shows an error dialog with a fixed title and message and two full-width buttons. The labels of
 * both buttons depend on whether the failure is fatal, and the caller decides what each button
 * does through the two press callbacks.
 */
package app.pelririo.compose

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import de.zalriza.android.adc.fds.molecules.controls.button.ButtonVariant
import de.zalriza.android.adc.fds.molecules.controls.button.fdsButton
import fds.atoms.DialogVariant
import fds.atoms.FdsDialog

/**
 * isFatal defaults to false, so callers that omit it get the non-fatal button labels.
 */
@Composable
fun UnknownErrorDialog(
    modifier: Modifier = Modifier,
    isFatal: Boolean = false,
    onPrimaryPressed: () -> Unit,
    onSecondaryPressed: () -> Unit
) {

    FdsDialog(
        modifier = modifier,
        variant = DialogVariant.ERROR,
        title = stringResource(2131887991),
        content = stringResource(2131887642),
        primaryButton = {
            val primaryBtnText =
                if (isFatal) 2131886279
                else 2131886276
            fdsButton(
                text = stringResource(primaryBtnText),
                onClick = onPrimaryPressed,
                modifier = Modifier.fillMaxWidth()
            )
        },
        secondaryButton = {
            val secondaryBtnText =
                if (isFatal) 2131886275
                else 2131886274
            fdsButton(
                text = stringResource(secondaryBtnText),
                onClick = onSecondaryPressed,
                variant = ButtonVariant.TERTIARY,
                modifier = Modifier.fillMaxWidth()
            )
        }
    )
}
