/*
 * Shows a warning dialog built from the given ConnectedClient, with a short bullet list and two
 * actions, cancel and continue. The title and the first bullet come from
 * determineRepeaterAmountString applied to that client, so their wording follows the client; the
 * other two bullets are fixed string resources. The dialog's primaryButton slot holds both the
 * bullet list and a right-aligned row of two tertiary buttons, and those buttons pass their taps
 * to onCancelClick and onContinueClick.
 */
package wifi.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.fds.textviews.FdsBulletListItem
import de.zalriza.android.adc.fds.molecules.controls.button.ButtonVariant
import de.zalriza.android.adc.fds.molecules.controls.button.FdsButton
import fds.atoms.DialogVariant
import fds.atoms.FdsDialog
import lists.FdsList
import connection.ConnectedClient
import app.setup4.determineRepeaterAmountString

@Composable
internal fun RepeaterAsIpClientDialog(
    clientConnectedTo: ConnectedClient,
    onCancelClick: () -> Unit,
    onContinueClick: () -> Unit,
    onDismiss: () -> Unit,
) {
    FdsDialog(
        variant = DialogVariant.WARNING,
        title = determineRepeaterAmountString(clientConnectedTo, 2130903136),
        content = "",
        primaryButton = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The bullet list is placed inside the primaryButton slot, ahead of the button
                // Row. How the two are stacked depends on the container FdsDialog puts that slot
                // in.
                FdsList(
                    content = {
                        FdsBulletListItem(determineRepeaterAmountString(clientConnectedTo, 2130903044))
                        FdsBulletListItem(stringResource(R.string.configure_wifi_repeater))
                        FdsBulletListItem(stringResource(R.string.keep_multiple_repeater_manual))
                    },
                )
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
            ) {
                // This button holds no state and only invokes onCancelClick, so closing the dialog
                // is left to the caller.
                FdsButton(
                    variant = ButtonVariant.TERTIARY,
                    text = stringResource(2131886356),
                    onClick = onCancelClick,
                )
                // This button is declared after the cancel button. Arrangement.End keeps that
                // order while packing both to the end, so continue sits at the far right edge.
                FdsButton(
                    variant = ButtonVariant.TERTIARY,
                    text = stringResource(2131886080),
                    onClick = onContinueClick,
                )
            }
        },
    )
}
