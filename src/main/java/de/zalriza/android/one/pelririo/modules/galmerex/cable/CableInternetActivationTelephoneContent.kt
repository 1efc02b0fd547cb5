/*
 * Builds the telephone step of a cable internet activation wizard in Compose: a screen frame plus
 * two provider-specific bodies, one for Ziggo and one for O2. The screen function draws a title
 * and a closing hint, and the caller places one body between them through a ColumnScope slot. Each
 * body lists numbered steps and shows its forwarding number or numbers in text fields that drop
 * edits. Tapping a field's trailing icon copies its number to the clipboard, and a primary button
 * at the end hands control back through a callback. No state is held here; all numbers and actions
 * come from parameters.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.cable

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import de.zalriza.android.adc.fds_deprecated.fds_molecules.FdsTextFieldString
import de.zalriza.android.adc.molecules.AvmButton
import de.zalriza.android.adc.molecules.ButtonVariant
import de.zalriza.android.adc.molecules.InfoTitleText
import de.zalriza.android.one.pelririo.R
import de.zalriza.android.one.pelririo.views.WizardPageScaffold
import app.fds.textviews.Body2Text
import app.fds.textviews.TextViewUtils
import app.fds.textviews.FdsNumberedListItem
import fds.atoms.FdsHint
import theme.AppTheme

/**
 * The order is fixed: the title comes first, then the caller's content, then the telephony hint,
 * so a provider body always sits between title and hint.
 */
@Composable
internal fun CableInternetActivationTelephoneScreen(screenModifier: @Composable ColumnScope.() -> Unit) {
    WizardPageScaffold {
        InfoTitleText(
            title = stringResource(R.string.inb_cable_provider_title),
        )

        // Invokes the slot with the scaffold's content scope as its receiver, so the body's
        // children go into the same column as the title and hint.
        screenModifier(this)

        FdsHint(
            text = stringResource(R.string.inb_cable_provider_telefonie_hint_title),
            subText = stringResource(R.string.inb_cable_provider_telefonie_hint_text),
        )
    }
}

/**
 * Shows two labelled Ziggo numbers with a fallback note below them; onNextClick is the only way
 * this view reports back to its caller.
 */
@Composable
internal fun CableInternetActivationTelephoneZiggoView(
    ziggoMainPhoneNumber: String,
    ziggoSecondPhoneNumber: String,
    onNextClick: () -> Unit,
) {
    val clipboardManager = LocalClipboardManager.current
    val context = LocalContext.current
    // The step 1 text takes the Ziggo provider name, fetched by a second string lookup, as its
    // format argument.
    FdsNumberedListItem(
        1, stringResource(R.string.inb_cable_ziggo_locate_vodafone_terminal, stringResource(R.string.cable_network_provider_name_ziggo)),
    )
    FdsNumberedListItem(
        2,
        stringResource(R.string.inb_cable_ziggo_open_call_forwarding),
        trailingContent = {
            Column {
                // The value always comes from ziggoMainPhoneNumber and onValueChange drops every
                // edit, so the field only displays the number; to change what it shows, change the
                // parameter passed in.
                FdsTextFieldString(
                    Modifier
                        .padding(top = AppTheme.dimensions.fieldPaddingTop)
                        .fillMaxWidth(),
                    ziggoMainPhoneNumber,
                    onValueChange = { /* ignore input */ },
                    label = stringResource(R.string.inb_cable_ziggo_field_main_number),
                    trailingIcon = {
                        Icon(
                            painter = painterResource(R.drawable.ic_edit),
                            contentDescription = null,
                            modifier = Modifier
                                .size(40.dp)
                                .clickable {
                                    // Tapping the icon copies the number to the clipboard.
                                    clipboardManager.setText(AnnotatedString(ziggoMainPhoneNumber))
                                },
                        )
                    },
                )

                // Follows the same read-only pattern as the main number field, bound to
                // ziggoSecondPhoneNumber and given its own label.
                FdsTextFieldString(
                    Modifier
                        .padding(top = AppTheme.dimensions.fieldPaddingTop)
                        .fillMaxWidth(),
                    ziggoSecondPhoneNumber,
                    onValueChange = { /* ignore input */ },
                    label = stringResource(R.string.inb_cable_ziggo_field_second_number),
                    trailingIcon = {
                        Icon(
                            painter = painterResource(R.drawable.ic_edit),
                            contentDescription = null,
                            modifier = Modifier
                                .size(40.dp)
                                .clickable {
                                    // Copies the second number, not the main one; each icon
                                    // handler captures its own parameter, so the two copy actions
                                    // stay independent.
                                    clipboardManager.setText(AnnotatedString(ziggoSecondPhoneNumber))
                                },
                        )
                    },
                )

                // The fallback text uses the default subtext colour so it reads as secondary to
                // the number fields above it.
                Body2Text(
                    text = stringResource(R.string.inb_cable_ziggo_fallback_phone),
                    modifier = Modifier.fillMaxWidth(),
                    color = TextViewUtils.Defaults.subTextColor(),
                )
            }
        },
    )

    // The button only forwards the tap to onNextClick; any navigation or state change happens in
    // the caller.
    AvmButton(
        text = stringResource(R.string.cable_telephone_button_ziggo),
        onClick = {
            onNextClick()
        },
        modifier = Modifier
            .padding(
                top = AppTheme.dimensions.buttonPaddingTop,
                bottom = AppTheme.dimensions.buttonPaddingBottom,
            )
            .fillMaxWidth(),
        buttonType = ButtonVariant.PRIMARY,
        icon = R.drawable.ic_arrow_right,
    )
}

/**
 * The O2 variant has one number and no field label; text is both shown in the field and copied by
 * the icon, and onClick runs when the button is tapped.
 */
@Composable
internal fun CableInternetActivationTelephoneO2View(text: String, onClick: () -> Unit) {
    val clipboardManager = LocalClipboardManager.current
    FdsNumberedListItem(
        1, stringResource(R.string.inb_cable_telefonie_o2_with_tarif_locate_vodafone_terminal, stringResource(R.string.cable_network_provider_name_o2)),
    )
    FdsNumberedListItem(
        2,
        stringResource(R.string.inb_cable_telefonie_o2_with_tarif_open_call_forwarding),
        trailingContent = {
            Column {
                // The field is read-only in the same way as the Ziggo fields: edits are discarded
                // and the value always comes from text.
                FdsTextFieldString(
                    Modifier
                        .padding(top = AppTheme.dimensions.fieldPaddingTop)
                        .fillMaxWidth(),
                    text,
                    onValueChange = { /* ignore input */ },
                    trailingIcon = {
                        Icon(
                            painter = painterResource(R.drawable.ic_edit),
                            contentDescription = null,
                            modifier = Modifier
                                .size(40.dp)
                                .clickable {
                                    // Tapping the icon copies the number to the clipboard.
                                    clipboardManager.setText(AnnotatedString(text))
                                },
                        )
                    },
                )
                Body2Text(
                    text = stringResource(R.string.inb_cable_telefonie_o2_with_tarif_fallback_phone),
                    modifier = Modifier.fillMaxWidth(),
                    color = TextViewUtils.Defaults.subTextColor(),
                )
            }
        },
    )

    AvmButton(
        text = stringResource(R.string.cable_telephone_button_o2),
        onClick = {
            onClick()
        },
        modifier = Modifier
            .padding(
                top = AppTheme.dimensions.buttonPaddingTop,
                bottom = AppTheme.dimensions.buttonPaddingBottom,
            )
            .fillMaxWidth(),
        buttonType = ButtonVariant.PRIMARY,
        icon = R.drawable.ic_arrow_right,
    )
}
