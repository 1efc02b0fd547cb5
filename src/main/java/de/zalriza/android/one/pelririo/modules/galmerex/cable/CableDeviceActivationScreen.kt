/*
 * Renders the cable device activation wizard page: a title, a numbered list of instructions picked
 * by the concrete DeviceActivation route type, and action buttons. The route is only inspected
 * with type checks. The two button taps go straight to the caller's callbacks. A running index
 * keeps the numbering continuous, so the shared closing instruction comes right after the
 * route-specific ones.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.cable

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.fds.textviews.FdsNumberedListItem
import app.internet2.CableRoute
import app.internet2.InternetRoute
import de.zalriza.android.adc.fds.molecules.controls.button.ButtonVariant
import de.zalriza.android.adc.fds.molecules.controls.button.FdsButton
import de.zalriza.android.adc.molecules.AvmInfoTitleText
import de.zalriza.android.one.pelririo.R
import de.zalriza.android.one.pelririo.views.WizardPageScaffold
import ui.theme.AvmTheme

@Composable
fun CableDeviceActivationScreen(
    route: InternetRoute,
    onPrimaryAction: () -> Unit,
    onSecondaryAction: () -> Unit,
) {
    WizardPageScaffold {
        AvmInfoTitleText(
            title = stringResource(R.string.cable_device_activation),
            subtitle = if (route is CableRoute.DeviceActivation.GenericAndOther) {
                stringResource(R.string.cable_device_activation_subtitle)
            } else {
                null
            },
            modifier = Modifier.padding(bottom = AvmTheme.spacings.medium),
        )
        // This is a plain local var, reset to 1 on every recomposition, so the numbering cannot
        // drift between renders.
        var index = 1
        // Vodafone shows two items, numbered 1 and 2, which leaves index at 3 for the closing
        // item.
        if (route is CableRoute.DeviceActivation.Vodafone) {
            FdsNumberedListItem(
                number = index,
                text = stringResource(R.string.cable_device_activation_two_steps_point_1),
            )
            index += 1
            FdsNumberedListItem(
                number = index,
                text = stringResource(R.string.cable_device_activation_point_3),
            )
            index += 1
        } else if (route is CableRoute.DeviceActivation.Pyur) {
            // Pyur shows one item, numbered 1, so the closing item becomes 2.
            FdsNumberedListItem(
                number = index,
                text = stringResource(R.string.cable_device_activation_one_step_point_1),
            )
            index += 1
        } else if (route is CableRoute.DeviceActivation.GenericAndOther) {
            // GenericAndOther also ends at 3 like Vodafone, but its first item uses its own text
            // and adds a trailing spacer.
            FdsNumberedListItem(
                number = index,
                text = stringResource(R.string.cable_device_activation_point_1),
                trailingContent = {
                    Spacer(Modifier.height(AvmTheme.spacings.medium))
                },
            )
            index += 1
            FdsNumberedListItem(
                number = index,
                text = stringResource(R.string.cable_device_activation_point_3),
            )
            index += 1
        } else {
            // Any other route shows no specific item but still advances index, so the closing item
            // appears alone with number 2.
            index += 1
        }
        // This is the shared last instruction, numbered from whatever index the branch left.
        FdsNumberedListItem(
            number = index,
            text = stringResource(R.string.cable_device_activation_point_4),
        )
        FdsButton(
            text = stringResource(R.string.btn_ok),
            modifier = Modifier
                .padding(top = AvmTheme.spacings.large)
                .fillMaxWidth(),
            variant = ButtonVariant.PRIMARY,
            onClick = { onPrimaryAction() },
            iconResId = R.drawable.icon_done,
        )
        // The help button is shown only for GenericAndOther, the same condition as the subtitle
        // above.
        if (route is CableRoute.DeviceActivation.GenericAndOther) {
            FdsButton(
                text = stringResource(R.string.action_help),
                modifier = Modifier
                    .padding(top = AvmTheme.spacings.large)
                    .fillMaxWidth(),
                onClick = { onSecondaryAction() },
                variant = ButtonVariant.TERTIARY,
            )
        }
    }
}
