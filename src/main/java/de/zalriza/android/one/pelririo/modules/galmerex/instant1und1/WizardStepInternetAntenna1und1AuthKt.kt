/*
 * Picks one of three views from the subtype of the route it is given and draws it in a padded,
 * scrolling column: a PIN form, a PUK-plus-PIN form, or a locked screen with one button. Each form
 * keeps its typed text, validity flags and error messages in remembered Compose state, seeded from
 * the values already in the request. The fields' validation callbacks report upward through
 * onSubmit. A valid field sends the current value pair, while an invalid one sends (null, null)
 * and stores a length error message. A remaining-attempts notice appears only when the request
 * carries both attempt counters.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.instant1und1

import android.content.Context

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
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

import de.zalriza.android.adc.fds_deprecated.fds_molecules.FdsTextFieldString as ValidatedInputField
import de.zalriza.android.adc.molecules.AvmButton as AdcButton
import de.zalriza.android.adc.molecules.ButtonVariant as ButtonType
import de.zalriza.android.adc.molecules.AvmInfoTitleText as WizardHeader

import de.zalriza.android.adc.fds_deprecated.fds_molecules.FdsTextFieldString as WizardTextField

import hints.ErrorHint
import hints.InfoText

import app.internet2.ProviderRoute.AuthRoute as SimAuth
import app.internet2.InternetRoute as StepState

import theme.AppTheme

import app.fds.textviews.Body1Text as BodyText

import app.validation.LengthValidatedField

@Composable
private fun PukInputView(request: SimAuth.PukRequired, onSubmit: (String?, String?) -> Unit) {
    // The remember blocks have no keys, so these values are seeded from the request once; a later
    // request with other pin or puk values does not reset what is already typed, and null values
    // start as empty strings.
    var pin by remember { mutableStateOf(request.pin ?: "") }
    var puk by remember { mutableStateOf(request.puk ?: "") }
    // The error strings start empty, so no field is marked as an error until a failed validation
    // stores a non-empty message.
    var pukError by remember { mutableStateOf("") }
    var pukValid by remember { mutableStateOf(false) }
    var pinError by remember { mutableStateOf("") }
    var pinValid by remember { mutableStateOf(false) }
    val context: Context = LocalContext.current
    WizardHeader(
        title = stringResource(2131887921),
        subtitle = stringResource(2131887474),
        content = WizardStepInternetAntenna1und1AuthSingletons.warningStatusAnimation
    )
    // The PUK field sets only a minimum length of 8 and no maximum.
    WizardTextField(
        label = stringResource(2131887302),
        value = puk,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        isError = !pukValid && pukError != "",
        onValueChange = { puk = it },
        // The PUK hint uses a fixed text; the stored error only decides its visibility
        supportingText = { ErrorHint(stringResource(2131886558), true, !pukValid && pukError != "") },
        validator = { LengthValidatedField(minLength = 8, initialValue = puk) },
        onValidate = { isValid, validationState ->
            pukValid = isValid
            if (isValid) {
                // Each field submits on its own successful validation and always sends both
                // current values; the PUK is sent only once the typed PIN meets its 4 to 8 digit
                // rule.
                if (pin.length in 4..8) {
                    onSubmit(pin, puk)
                }
            } else {
                // An invalid entry withdraws what was submitted before, so no earlier value is sent.
                onSubmit(null, null)
                // getErrorMessage gets only the minimum 8 here; if it returns null, the message
                // from an earlier failure stays in pukError.
                val errorMessage = LengthValidatedField.getErrorMessage(validationState, context, 8)
                if (errorMessage != null) {
                    pukError = errorMessage
                }
            }
        }
    )
    // Both counters must be non-null for the notice to show, yet only remainingAttempts goes into
    // the formatted text.
    if (request.remainingAttempts != null && request.maxAttempts != null) {
        InfoText(
            Modifier.padding(
                top = AppTheme.dimensions.textTopPadding,
                start = AppTheme.dimensions.textPadding,
                end = AppTheme.dimensions.textPadding
            ),
            stringResource(2131887293, request.remainingAttempts!!)
        )
    }
    // The PIN field accepts 4 to 8 characters and is checked on its own, independent of the PUK
    // field's validity.
    WizardTextField(
        label = stringResource(2131887301),
        value = pin,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        isError = !pinValid && pinError != "",
        onValueChange = { pin = it },
        supportingText = { ErrorHint(pinError, true, !pinValid && pinError != "") },
        validator = { LengthValidatedField(minLength = 4, maxLength = 8, initialValue = pin) },
        onValidate = { isValid, validationState ->
            pinValid = isValid
            if (isValid) {
                // Unlike the PUK field, a valid PIN submits at once with whatever PUK is typed,
                // even an empty or short one.
                onSubmit(pin, puk)
            } else {
                // An invalid PIN clears the submission even when the PUK field is valid, so the
                // parent never holds a pair with a failing PIN.
                onSubmit(null, null)
                // Example: the entry "123" has length 3, below the minimum 4, so validation fails,
                // onSubmit(null, null) has already run, and the message from getErrorMessage with
                // bounds 4 and 8 is stored for the hint.
                val errorMessage = LengthValidatedField.getErrorMessage(validationState, context, 4, 8)
                if (errorMessage != null) {
                    pinError = errorMessage
                }
            }
        }
    )
}

/**
 * Only one field is shown here, so a valid PIN is sent as (pin, null) and the second slot never
 * carries a value from this view.
 */
@Composable
private fun PinInputView(pinRequest: SimAuth.PinRequired, onSubmit: (String?, String?) -> Unit) {
    val context: Context = LocalContext.current
    var pin by remember { mutableStateOf(pinRequest.pin ?: "") }
    var pinError by remember { mutableStateOf("") }
    var pinValid by remember { mutableStateOf(false) }
    // This header has no content animation, unlike the other two views.
    WizardHeader(title = stringResource(2131887911), subtitle = stringResource(2131887473))
    // The field has no label, so it sits below the header with only a top padding.
    ValidatedInputField(
        modifier = Modifier.fillMaxWidth().padding(top = AppTheme.dimensions.fieldTopPadding),
        value = pin,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        isError = !pinValid && pinError != "",
        onValueChange = { pin = it },
        validator = { LengthValidatedField(minLength = 4, maxLength = 8, initialValue = pin) },
        onValidate = { isValid, validationState ->
            pinValid = isValid
            if (isValid) {
                onSubmit(pin, null)
            } else {
                onSubmit(null, null)
                val errorMessage = LengthValidatedField.getErrorMessage(validationState, context, 4, 8)
                if (errorMessage != null) {
                    pinError = errorMessage
                }
            }
        },
        supportingText = { ErrorHint(pinError, true, !pinValid && pinError != "") }
    )
    // The same attempt notice as in the PUK form, shown only when both counters are present.
    if (pinRequest.remainingAttempts != null && pinRequest.maxAttempts != null) {
        InfoText(
            Modifier.padding(
                top = AppTheme.dimensions.textTopPadding,
                start = AppTheme.dimensions.textPadding,
                end = AppTheme.dimensions.textPadding
            ),
            stringResource(2131887293, pinRequest.remainingAttempts!!)
        )
    }
}

/**
 * No input is taken here; the single button passes its click straight to onAction.
 */
@Composable
private fun SimLockedView(onAction: () -> Unit) {
    WizardHeader(
        title = stringResource(2131887922),
        subtitle = stringResource(2131887475),
        content = WizardStepInternetAntenna1und1AuthSingletons.errorStatusAnimation
    )
    BodyText(stringResource(2131887476))
    AdcButton(
        Modifier.fillMaxWidth().padding(top = AppTheme.dimensions.buttonTopPadding),
        ButtonType.PRIMARY,
        stringResource(2131886328),
        onClick = onAction
    )
}

/**
 * The route subtype alone decides the view; onSubmit is shared by both forms, and onAction is used
 * only by the locked view.
 */
@Composable
internal fun Antenna1und1AuthScreen(internet: StepState, onSubmit: (String?, String?) -> Unit, onAction: () -> Unit) {
    // Vertical scrolling lets the form stay reachable when its content is taller than the space
    // available.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = AppTheme.dimensions.screenPadding)
            .verticalScroll(rememberScrollState())
    ) {
        // Any other route subtype matches the empty branch and leaves only the padded, empty
        // column.
        when (internet) {
            is SimAuth.PinRequired -> PinInputView(internet, onSubmit)
            is SimAuth.PukRequired -> PukInputView(internet, onSubmit)
            is SimAuth.SimLocked -> SimLockedView(onAction)
            else -> {}
        }
    }
}
