/*
 * Lays out a form row with a text label on the left and an input field on the right, each getting
 * half the width through equal weights. Every field option is passed through unchanged to
 * FdsTextFieldString: keyboard type and IME action, icons, supporting text, validation callbacks,
 * and the enabled, read-only and error states. The caller's modifier reaches only the field's
 * column. The row itself always fills the maximum width.
 */
package app.textfield

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import de.zalriza.android.adc.fds_deprecated.fds_molecules.FdsTextFieldString
import app.fds.textviews.FdsBody1Regular as fdsBody1Regular
import app.validation.ValidatedField
import app.validation.ValidationState
import ui.theme.AvmTheme as AppTheme
import ui.theme.AppThemeAccessor

@Composable
fun LeftLabeledTextField(
    modifier: Modifier = Modifier,
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    leading: @Composable (() -> Unit)? = null,
    trailing: @Composable (() -> Unit)? = null,
    supporting: @Composable (() -> Unit)? = null,
    keyboardType: KeyboardType = KeyboardType.Text,
    imeAction: ImeAction = ImeAction.Default,
    validator: (() -> ValidatedField<String, ValidationState>)? = null,
    onValidationStateChange: ((isInitial: Boolean, validationState: ValidationState) -> Unit)? =
        null,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    isError: Boolean = false,
) {
    AppTheme { // Theme setup

        // Children are centered vertically by default, and the label overrides this with its own
        // alignment.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The label is aligned to the row's top rather than centered, with theme spacing above
            // it. This keeps it in place when the field grows taller, for example when supporting
            // text appears.
            fdsBody1Regular(
                text = label,
                modifier =
                    Modifier
                        .align(Alignment.Top)
                        .padding(top = AppThemeAccessor.spacings.labelTopSpacing)
                        .weight(1f),
            )
            // The caller's modifier is chained first, so its settings come before the theme
            // padding and the weight.
            Column(
                modifier =
                    modifier
                        .padding(top = AppThemeAccessor.spacings.fieldTopSpacing)
                        .weight(1f),
            ) {
                // The field fills its column's width, and validator and onValidationStateChange
                // are forwarded as validator and onValidate.
                FdsTextFieldString(
                    value = value,
                    onValueChange = onValueChange,
                    keyboardOptions =
                        KeyboardOptions(
                            keyboardType = keyboardType,
                            imeAction = imeAction,
                        ),
                    enabled = enabled,
                    readOnly = readOnly,
                    isError = isError,
                    modifier = Modifier.fillMaxWidth(),
                    leadingIcon = leading,
                    trailingIcon = trailing,
                    validator = validator,
                    onValidate = onValidationStateChange,
                    supportingText = supporting,
                )
            }
        }
    }
}
