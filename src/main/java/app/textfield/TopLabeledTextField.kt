/*
 * Lays out a text label above a full-width text field, with both placed inside the app's theme
 * wrapper. The caller's state passes straight through. value and onValueChange drive the field,
 * while keyboardType and imeAction are packed into a single KeyboardOptions. The optional
 * validator and onFocusChange callbacks are handed unchanged to the field's validator and
 * onValidate parameters. When validation runs is therefore decided by that field, not here.
 */
package app.textfield

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import de.zalriza.android.adc.fds_deprecated.fds_molecules.FdsTextFieldString
import app.validation.ValidatedField
import app.validation.ValidationState as ValidationState2
import app.fds.textviews.Body1Text
import ui.theme.ThemeAccessor
import ui.theme.AvmTheme as ThemedContent

/**
 * The composable keeps no text state of its own, so the caller holds the text and must feed
 * updates from onValueChange back into value. The icon and supportingContent slots default to
 * null, and null is passed on to the field's matching parameters.
 */
@Composable
fun TopLabeledTextField(
    modifier: Modifier = Modifier,
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    leadingIcon: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    supportingContent: @Composable (() -> Unit)? = null,
    keyboardType: KeyboardType = KeyboardType.Text,
    imeAction: ImeAction = ImeAction.Default,
    validator: (() -> ValidatedField<String, out ValidationState2>)? = null,
    onFocusChange: ((isFocused: Boolean, validationState: ValidationState2) -> Unit)? = null,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    isError: Boolean = false,
) {

    // -- Content layout ------------------------------------------------------------------------

    Column(
        modifier = modifier.fillMaxWidth(),
    ) {
        // The theme wrapper encloses both children. The ThemeAccessor spacing used for the label's
        // top padding therefore comes from the same theme that styles the field.
        ThemedContent {
            // -- Label ---------------------------------------------------------------------------
            Body1Text(
                text = label,
                modifier = Modifier.padding(top = ThemeAccessor.spacing.small),
            )

            // -- TextField -----------------------------------------------------------------------
            FdsTextFieldString(
                modifier = Modifier.fillMaxWidth(),
                value = value,
                onValueChange = onValueChange,
                validator = validator,
                onValidate = onFocusChange,
                leadingIcon = leadingIcon,
                trailingIcon = trailingIcon,
                supportingText = supportingContent,
                enabled = enabled,
                readOnly = readOnly,
                isError = isError,
                keyboardOptions = KeyboardOptions(
                    keyboardType = keyboardType,
                    imeAction = imeAction,
                ),
            )
        }
    }
}
