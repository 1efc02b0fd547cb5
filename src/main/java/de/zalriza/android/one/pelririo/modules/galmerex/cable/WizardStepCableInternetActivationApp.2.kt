package de.zalriza.android.one.pelririo.modules.galmerex.cable

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp

import galmerex.cable.compose.ChangeAppAnimation

import app.fds.textviews.Body2Text
import app.fds.textviews.FdsNumberedListItem

import de.zalriza.android.adc.fds.molecules.controls.button.ButtonVariant
import de.zalriza.android.adc.fds.molecules.controls.button.fdsButton
import de.zalriza.android.adc.fds_deprecated.fds_molecules.FdsTextFieldString
import de.zalriza.android.adc.molecules.AvmInfoTitleText
import de.zalriza.android.one.pelririo.views.WizardPageScaffold

import ui.theme.AvmThemeAccessor

/**
 * Three numbered steps with a button below. The only output is onActivate, and both values are
 * shown exactly as passed in, never edited here.
 */
@Composable
private fun AppActivationScreen(
    firstValue: String,
    secondValue: String,
    onActivate: () -> Unit,
) {
    // The icons next to the read-only fields copy the shown value to the clipboard.
    val clipboardManager = LocalClipboardManager.current
    // Children appear top to bottom in call order: title, three steps, animation, button.
    WizardPageScaffold {
        AvmInfoTitleText(
            text = stringResource(R.string.postpaid_wizard_cable_activation_app_header_forth_page),
        )
        FdsNumberedListItem(
            number = 1,
            text = stringResource(R.string.postpaid_wizard_cable_new_page_list_top),
        )
        // Step two nests both fields and the supporting text inside its list item. readOnly with
        // an empty onValueChange means typing changes nothing, so each field always shows its
        // parameter, and a copy puts exactly that string on the clipboard.
        FdsNumberedListItem(
            number = 2,
            text = stringResource(R.string.postpaid_wizard_cable_new_page_list_mid),
            numberedListItems = {
                FdsTextFieldString(
                    modifier = Modifier
                        .padding(top = AvmThemeAccessor.spacings.medium)
                        .fillMaxWidth(),
                    value = firstValue,
                    onValueChange = {},
                    label = stringResource(R.string.postpaid_wizard_cable_new_page_terminal_label),
                    readOnly = true,
                    actionIconButton = {
                        Icon(
                            painter = painterResource(id = R.drawable.share_48),
                            contentDescription = null,
                            modifier = Modifier
                                .size(40.dp)
                                .clickable { clipboardManager.setText(AnnotatedString(firstValue)) },
                        )
                    },
                )
                FdsTextFieldString(
                    modifier = Modifier
                        .padding(top = AvmThemeAccessor.spacings.medium)
                        .fillMaxWidth(),
                    value = secondValue,
                    onValueChange = {},
                    label = stringResource(R.string.postpaid_wizard_cable_new_page_name_label),
                    readOnly = true,
                    actionIconButton = {
                        Icon(
                            painter = painterResource(id = R.drawable.share_48),
                            contentDescription = null,
                            modifier = Modifier
                                .size(40.dp)
                                .clickable { clipboardManager.setText(AnnotatedString(secondValue)) },
                        )
                    },
                )
                Body2Text(
                    text = stringResource(R.string.postpaid_wizard_cable_new_page_name_supporting_text),
                )
            },
        )
        FdsNumberedListItem(
            number = 3,
            text = stringResource(R.string.postpaid_wizard_cable_new_page_list_bottom),
        )
        // Modifier.align with CenterHorizontally only compiles inside a ColumnScope, so the
        // scaffold lays its content out as a column.
        ChangeAppAnimation(modifier = Modifier.align(Alignment.CenterHorizontally))
        // No state is kept here, and every tap forwards straight to onActivate.
        fdsButton(
            modifier = Modifier
                .padding(top = AvmThemeAccessor.spacings.large)
                .fillMaxWidth(),
            text = stringResource(id = R.string.postpaid_wizard_cable_new_page_button),
            variant = ButtonVariant.PRIMARY,
            iconRes = R.drawable.activation_button_icon,
            onClick = { onActivate() },
        )
    }
}
