/*
 * Composable screens for an online cable internet activation wizard page. Each variant view lays
 * out numbered instruction steps, shows one or two read-only text fields whose trailing icon
 * copies the value to the clipboard, and ends with a shared bottom block. That block continues the
 * numbering, plays an animation and shows a primary button that forwards clicks to the caller's
 * callback. The screen wrapper places a title above any content it is given, inside the wizard
 * page scaffold.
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import galmerex.cable.compose.ChangeAppAnimation
import de.zalriza.android.adc.fds.molecules.controls.button.ButtonVariant
import de.zalriza.android.adc.fds.molecules.controls.button.FdsButton
import de.zalriza.android.adc.fds_deprecated.fds_molecules.FdsTextFieldString
import de.zalriza.android.adc.molecules.AvmInfoTitleText
import de.zalriza.android.one.pelririo.R
import de.zalriza.android.one.pelririo.views.WizardPageScaffold
import app.fds.textviews.Body2Text
import app.fds.textviews.FdsNumberedListItem
import app.fds.textviews.TextViewUtils
import ui.theme.AvmThemeAccessor

/**
 * Shows three fixed steps and passes 4 to the bottom block so the numbering runs on from them. It
 * adds no layout of its own, so the items stack in whatever column calls it.
 */
@Composable
internal fun CableInternetActivationOnlineNetCologneView(text: String, onButtonClick: () -> Unit) {
    // The trailing icon copies the shown value to the clipboard
    val clipboardManager = LocalClipboardManager.current

    FdsNumberedListItem(1, stringResource(R.string.WIZARD_IP_CABLE_NETCOLOGNE_LIST_1))

    FdsNumberedListItem(2, stringResource(R.string.WIZARD_IP_CABLE_NETCOLOGNE_LIST_2))

    FdsNumberedListItem(3, stringResource(R.string.WIZARD_IP_CABLE_NETCOLOGNE_LIST_3)) {
        Column {
            // The empty change handler discards edits, so the field always shows the `text`
            // argument and can only change when the caller recomposes with a new value.
            FdsTextFieldString(
                modifier = Modifier
                    .padding(top = AvmThemeAccessor.dimensions.listItemSpacing)
                    .fillMaxWidth(),
                value = text,
                onValueChange = {},
                trailingIcon = {
                    Icon(
                        painter = painterResource(R.drawable.ic_link_external),
                        contentDescription = null,
                        modifier = Modifier
                            .size(40.dp)
                            .clickable { clipboardManager.setText(AnnotatedString(text)) }
                    )
                }
            )

            // A muted note placed under the field, inside the same numbered step.
            Body2Text(
                text = stringResource(R.string.WIZARD_IP_ONLINE_LABEL_NETCOLOGNE),
                modifier = Modifier.fillMaxWidth(),
                color = TextViewUtils.Defaults.subTextColor()
            )
        }
    }

    // The step number must be one more than the last item above, here 3 + 1 = 4. A wrong value
    // would break the sequence the user reads.
    CableInternetActivationOnlineGenericBottomView(
        4,
        stringResource(R.string.WIZARD_IP_ONLINE_BUTTON_ACTION),
        onButtonClick
    )
}

// Activation screen
@Composable
internal fun CableInternetActivationOnlineScreen(content: @Composable ColumnScope.() -> Unit) {
    // The content lambda runs inside the scaffold after the title, so callers' items always appear
    // below the heading.
    WizardPageScaffold {
        AvmInfoTitleText(title = stringResource(R.string.WIZARD_IP_WIFI_TITLE))
        content()
    }
}

/**
 * Bottom block shared by all variant views. `number` labels its instruction item, and the button
 * calls `onButtonClick` directly without doing anything else first.
 */
@Composable
private fun CableInternetActivationOnlineGenericBottomView(
    number: Int,
    buttonText: String,
    onButtonClick: () -> Unit
) {
    // A Column is needed here because the animation's alignment modifier is only available in a
    // ColumnScope.
    Column {
        FdsNumberedListItem(number, stringResource(2131887528))
        ChangeAppAnimation(Modifier.align(Alignment.CenterHorizontally))
        // Top padding separates the button from the animation. Full width makes it span the page.
        FdsButton(
            buttonText,
            Modifier
                .padding(top = AvmThemeAccessor.dimensions.buttonSpacing)
                .fillMaxWidth(),
            ButtonVariant.PRIMARY,
            iconResId = 2131231098,
            onClick = onButtonClick
        )
    }
}

/**
 * A two-value variant with two steps before the bottom block, which is therefore numbered 3. Each
 * field has its own placeholder, shown while its value is empty.
 */
@Composable
internal fun CableInternetActivationOnlineZiggoView(
    firstText: String,
    secondText: String,
    onButtonClick: () -> Unit
) {
    // The trailing icons copy the shown values to the clipboard
    val clipboardManager = LocalClipboardManager.current

    FdsNumberedListItem(1, stringResource(2131887532))

    FdsNumberedListItem(2, stringResource(2131887525)) {
        Column {
            FdsTextFieldString(
                modifier = Modifier
                    .padding(top = AvmThemeAccessor.dimensions.listItemSpacing)
                    .fillMaxWidth(),
                value = firstText,
                onValueChange = {},
                placeholder = stringResource(2131887304),
                trailingIcon = {
                    Icon(
                        painter = painterResource(R.drawable.ic_link_external),
                        contentDescription = null,
                        modifier = Modifier
                            .size(40.dp)
                            .clickable { clipboardManager.setText(AnnotatedString(firstText)) }
                    )
                }
            )

            // Each copy icon captures its own value, so tapping the second icon copies
            // `secondText`, never `firstText`.
            FdsTextFieldString(
                modifier = Modifier
                    .padding(top = AvmThemeAccessor.dimensions.listItemSpacing)
                    .fillMaxWidth(),
                value = secondText,
                onValueChange = {},
                placeholder = stringResource(2131887305),
                trailingIcon = {
                    Icon(
                        painter = painterResource(R.drawable.ic_link_external),
                        contentDescription = null,
                        modifier = Modifier
                            .size(40.dp)
                            .clickable { clipboardManager.setText(AnnotatedString(secondText)) }
                    )
                }
            )

            Body2Text(
                text = stringResource(2131887527),
                modifier = Modifier.fillMaxWidth(),
                color = TextViewUtils.Defaults.subTextColor()
            )
        }
    }

    // Two steps come before this block, so it is step 3.
    CableInternetActivationOnlineGenericBottomView(3, stringResource(2131886247), onButtonClick)
}

/**
 * A single-value variant with two steps, reusing the shared step-3 text and label strings for its
 * field step. The bottom block is therefore numbered 3.
 */
@Composable
internal fun CableInternetActivationOnlineO2View(text: String, onButtonClick: () -> Unit) {
    // The trailing icon copies the shown value to the clipboard
    val clipboardManager = LocalClipboardManager.current

    FdsNumberedListItem(1, stringResource(2131887531))

    // Only the list position differs from the first single-value view; the wording of this step is
    // the same.
    FdsNumberedListItem(2, stringResource(R.string.WIZARD_IP_CABLE_NETCOLOGNE_LIST_3)) {
        Column {
            FdsTextFieldString(
                modifier = Modifier
                    .padding(top = AvmThemeAccessor.dimensions.listItemSpacing)
                    .fillMaxWidth(),
                value = text,
                onValueChange = {},
                trailingIcon = {
                    Icon(
                        painter = painterResource(R.drawable.ic_link_external),
                        contentDescription = null,
                        modifier = Modifier
                            .size(40.dp)
                            .clickable { clipboardManager.setText(AnnotatedString(text)) }
                    )
                }
            )

            Body2Text(
                text = stringResource(R.string.WIZARD_IP_ONLINE_LABEL_NETCOLOGNE),
                modifier = Modifier.fillMaxWidth(),
                color = TextViewUtils.Defaults.subTextColor()
            )
        }
    }

    // With two steps above, the bottom block takes 3, and its button text differs from the other
    // variants.
    CableInternetActivationOnlineGenericBottomView(3, stringResource(2131886246), onButtonClick)
}
