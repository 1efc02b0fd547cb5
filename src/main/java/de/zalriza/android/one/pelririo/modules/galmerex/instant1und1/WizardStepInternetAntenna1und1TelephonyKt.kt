/*
 * Collects an area code and a phone number in two phone-keyboard fields and reports the current
 * pair to the caller through onUserUpdatesTextInputFields. The text, validity and error message of
 * each field live in remembered state local to the composable, so the caller only ever sees the
 * value pairs. Area code edits are reported on every keystroke, while phone edits are reported
 * only when that field's validator passes on a focus change. A failed validation stores a message
 * that the hint under the field shows.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.instant1und1

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import de.zalriza.android.adc.molecules.AvmInfoTitleText
import hints.ErrorHint as ValidationHintText
import app.textfield.TopLabeledTextField
import app.fds.textviews.Body2Text
import ui.theme.AvmThemeAccessor
import validators.AreaCodeValidator
import validators.PhoneNumberValidator

/**
 * The callback always receives the area code first and the phone number second, and either may be
 * empty: typing "0" into an untouched area code reports ("0", "").
 */
@Composable
internal fun Antenna1und1TelephonyScreen(onUserUpdatesTextInputFields: (String, String) -> Unit) {
    var areaCode by remember { mutableStateOf("") }
    var phoneNumber by remember { mutableStateOf("") }
    // Starts empty and is only overwritten by a failed validation with a non-null message; the
    // hint shows only while the field is invalid and the text is not empty, so an old message is
    // hidden again once the field validates.
    var areaCodeErrorText by remember { mutableStateOf("") }
    var isAreaCodeValid by remember { mutableStateOf(false) }
    var phoneNumberErrorText by remember { mutableStateOf("") }
    var isPhoneNumberValid by remember { mutableStateOf(false) }
    // Captured here because getErrorMessage runs inside the focus callbacks, and composition
    // locals cannot be read outside composition.
    val context = LocalContext.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = AvmThemeAccessor.spacings.screenHorizontal)
            .verticalScroll(rememberScrollState())
    ) {
        AvmInfoTitleText(
            title = stringResource(2131887911),
            subtitle = stringResource(2131887424)
        )
        Body2Text(stringResource(2131887425))
        TopLabeledTextField(
            label = stringResource(2131887291),
            value = areaCode,
            onValueChange = {
                areaCode = it
                onUserUpdatesTextInputFields(areaCode, phoneNumber)
            },
            supportingContent = {
                ValidationHintText(areaCodeErrorText, true, !isAreaCodeValid && areaCodeErrorText != "")
            },
            keyboardType = KeyboardType.Phone,
            validator = { AreaCodeValidator(areaCode) },
            onFocusChange = { isValid, validationState ->
                isAreaCodeValid = isValid
                if (isValid) {
                    // Reports the pair again on a valid focus change, even though each keystroke
                    // in this field has already done so.
                    onUserUpdatesTextInputFields(areaCode, phoneNumber)
                } else {
                    // A null message leaves the previous error text in place.
                    val errorMessage = AreaCodeValidator.getErrorMessage(validationState, context)
                    if (errorMessage != null) {
                        areaCodeErrorText = errorMessage
                    }
                }
            },
        )
        // The phone number is only reported to the caller once its validation has finished.
        TopLabeledTextField(
            label = stringResource(2131887292),
            value = phoneNumber,
            onValueChange = {
                phoneNumber = it
            },
            supportingContent = {
                ValidationHintText(phoneNumberErrorText, true, !isPhoneNumberValid && phoneNumberErrorText != "")
            },
            keyboardType = KeyboardType.Phone,
            validator = { PhoneNumberValidator(phoneNumber) },
            onFocusChange = { isValid, validationState ->
                isPhoneNumberValid = isValid
                if (isValid) {
                    // The only path that reports phone number edits, so the caller sees a new
                    // number only after it validates.
                    onUserUpdatesTextInputFields(areaCode, phoneNumber)
                } else {
                    // As with the area code, a null message keeps whatever error text was shown
                    // before.
                    val errorMessage = PhoneNumberValidator.getErrorMessage(validationState, context)
                    if (errorMessage != null) {
                        phoneNumberErrorText = errorMessage
                    }
                }
            },
        )
    }
}
