/*
 * Shows a wizard page with an info title, body text and a single length-checked text field. The
 * field's text, its validity flag and its error message live in three remembered states that the
 * field callbacks update. Validation uses WizardStepSetupPhoneNumbers.MIN_LENGTH. A valid result
 * passes the text to onChange, and an invalid one resolves an error message to show under the
 * field.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.mobile

import app.fds.textviews.Body2Text
import app.validation.LengthValidatedField
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import de.zalriza.android.adc.fds_deprecated.fds_molecules.FdsTextFieldString
import de.zalriza.android.adc.molecules.AvmInfoTitleText
import de.zalriza.android.one.pelririo.R
import de.zalriza.android.one.pelririo.views.WizardPageScaffold
import fieldtext.FieldSupportingText
import app.fds.textviews.FdsBody2Regular
import ui.theme.AvmThemeAccessor

@Composable
internal fun SetupPhoneNumbersScreen(phoneNumber: String?, onChange: (String) -> Unit) {
    val context = LocalContext.current
    // Seeded only on the first composition, with null becoming an empty string; remember has no
    // key, so later changes to phoneNumber do not reset the field.
    val inputState = remember { mutableStateOf(phoneNumber ?: "") }
    // Starts false, so even prefilled text counts as invalid until onValidate reports a result.
    val inputIsValidState = remember { mutableStateOf(false) }
    // An empty string means no message yet; both error checks compare against it, so an invalid
    // field without a message is not drawn as an error.
    val errorMessageState = remember { mutableStateOf("") }

    WizardPageScaffold {
        AvmInfoTitleText(
            title = stringResource(id = R.string.ee_screen_puk_enter_info_text),
            subtitle = stringResource(id = R.string.ee_screen_puk_enter_body1_text),
        )
        FdsBody2Regular(stringResource(R.string.ee_screen_puk_enter_body1_text))
        FdsTextFieldString(
            value = inputState.value,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = AvmThemeAccessor.spacings.top),
            validator = {
                LengthValidatedField(
                    minLength = WizardStepSetupPhoneNumbers.MIN_LENGTH,
                    initialValue = inputState.value,
                )
            },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
            isError = !inputIsValidState.value && errorMessageState.value != "",
            onValueChange = {
                inputState.value = it
            },
            onValidate = { isValid, validationState ->
                inputIsValidState.value = isValid
                if (isValid) {
                    // Only text that passed validation reaches onChange, so the caller's value
                    // changes only on valid input.
                    onChange.invoke(inputState.value)
                } else {
                    // A null result leaves the previous message in errorMessageState unchanged.
                    LengthValidatedField.getErrorMessage(
                        validationState = validationState,
                        context = context,
                        minLength = WizardStepSetupPhoneNumbers.MIN_LENGTH,
                    )?.let {
                        errorMessageState.value = it
                    }
                }
            },
            supportingText = {
                FieldSupportingText(
                    errorMessageState.value,
                    true,
                    !inputIsValidState.value && errorMessageState.value != "",
                )
            },
        )
    }
}
