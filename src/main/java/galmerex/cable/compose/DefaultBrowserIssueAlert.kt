/*
 * Shows a warning alert built from the default-browser heading and description strings, with the
 * given URL in a single-line text field. Its trailing icon copies the URL to the clipboard, and a
 * right-aligned close button sits below. Because the field's change handler is empty and its value
 * is always the URL, typing never alters the shown text. The close button and the alert's own
 * close both call the same onClose callback.
 */
package galmerex.cable.compose

import alerts.AlertType
import alerts.alert

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import de.zalriza.android.adc.fds.molecules.controls.button.ButtonVariant
import de.zalriza.android.adc.fds.molecules.controls.button.fdsButton
import de.zalriza.android.adc.fds_deprecated.fds_molecules.FdsTextFieldString
import de.zalriza.android.adc.wizard.WizardScreenScaffold as wizardScreenScaffold

/**
 * This function holds no visibility state, so the caller must stop showing it when onClose runs.
 */
@Composable
fun DefaultBrowserIssueAlert(
    url: String,
    onClose: () -> Unit,
) {
    // The clipboard is read here in composition because the click lambda below is not composable
    // and cannot read a composition local itself.
    val clipboardManager = LocalClipboardManager.current
    alert(
        alertType = AlertType.WARNING,
        alertTitle = stringResource(R.string.one_settings_default_browser_heading),
        alertText = stringResource(R.string.one_settings_default_browser_description),
        content = {
            FdsTextFieldString(
                modifier = Modifier.fillMaxWidth(),
                value = url,
                onValueChange = {
                },
                trailingIcon = {
                    Icon(
                        modifier = Modifier
                            .size(40.dp)
                            .clickable {
                                // copies the url to the clipboard
                                clipboardManager.setText(AnnotatedString(url))
                            },
                        painter = painterResource(R.drawable.icon_browser_new_tab),
                        contentDescription = stringResource(R.string.one_settings_default_browser_button),
                    )
                },
                singleLine = true,
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
            ) {
                // The End arrangement pushes this tertiary button to the right edge. It calls the
                // same onClose that the alert receives.
                fdsButton(
                    text = stringResource(R.string.close),
                    variant = ButtonVariant.TERTIARY,
                    onClick = onClose,
                )
            }
        },
        leadingIcon = {},
        trailingIcon = {},
        onClose = onClose,
    )
}

/**
 * This is a preview only; it renders the alert inside the wizard screen scaffold.
 */
@Preview
@Composable
private fun DefaultBrowserIssueAlert_Preview() {
    wizardScreenScaffold {
        // An existing string resource stands in as sample URL text, and close is a no-op.
        DefaultBrowserIssueAlert(
            url = stringResource(R.string.one_select_partner_cable_activate_dsl_4_primary_button),
            onClose = {},
        )
    }
}
