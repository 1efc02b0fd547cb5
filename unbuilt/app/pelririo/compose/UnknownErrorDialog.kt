package app.pelririo.compose

import androidx.compose.foundation.layout.X0_2
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import de.zalriza.android.adc.fds.molecules.controls.button.ButtonVariant
import de.zalriza.android.adc.fds.molecules.controls.button.fdsButton
import fdsdialog.DialogVariant
import fdsdialog.FdsDialog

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
                modifier = X0_2.h(Modifier, 0.0f, 1, null)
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
                modifier = X0_2.h(Modifier, 0.0f, 1, null)
            )
        }
    )
}
