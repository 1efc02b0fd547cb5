/*
 * Shows one of three SIM unlock screens, picked by the type of the route: PIN entry, PUK entry
 * with a new PIN, or a locked notice with an abort button. The two input views keep their field
 * text and validation results in local Compose state, seeded once from the route. They check
 * lengths through LengthValidatedField and pass each result up as a (pin, puk, isValid) triple
 * through onValueChange. The caller decides what to do with those values. The locked view only
 * hands its button click to onResetErrorState.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.mobile

import app.internet2.InternetRoute
import app.internet2.Route
import app.validation.LengthValidatedField
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import app.textfield.TopLabeledTextField
import app.fds.textviews.Body2Text
import fieldtext.FieldHintText
import fieldtext.FieldSupportingText
import de.zalriza.android.adc.molecules.AvmInfoTitleText
import de.zalriza.android.adc.fds.molecules.controls.button.ButtonVariant
import de.zalriza.android.adc.fds.molecules.controls.button.FdsButton
import de.zalriza.android.adc.fds_deprecated.fds_molecules.FdsTextFieldString
import de.zalriza.android.one.pelririo.R
import ui.theme.AvmThemeAccessor

@Composable
internal fun MobileAuthInputScreen(
    route: InternetRoute?,
    onValueChange: (pin: String, puk: String?, isValid: Boolean) -> Unit,
    onResetErrorState: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = AvmThemeAccessor.spacings.screenHorizontal)
            .verticalScroll(rememberScrollState())
    ) {
        // Any other route, including null, matches the else branch, so the scrollable column stays
        // empty.
        when (route) {
            is Route.SimLockInput.PinRequired -> PinInputView(
                pinState = route,
                onValueChange = onValueChange
            )
            is Route.SimLockInput.PukRequired -> PukInputView(
                pukState = route,
                onValueChange = onValueChange
            )
            is Route.SimLockInput.SimLocked -> SimLockedView(onResetErrorState)
            else -> {
                // nothing
            }
        }
    }
}

@Composable
private fun PinInputView(
    pinState: Route.SimLockInput.PinRequired,
    onValueChange: (pin: String, puk: String?, isValid: Boolean) -> Unit
) {
    val context = LocalContext.current
    // remember has no key, so the field is seeded from pinState.pin only on first composition; a
    // later route carrying a different pin does not replace what the user typed.
    var pinValue by remember { mutableStateOf(pinState.pin ?: "") }
    // The empty string means "no failed validation yet", and the error checks below rely on it, so
    // no error shows before the first failed check.
    var pinError by remember { mutableStateOf("") }
    var pinValid by remember { mutableStateOf(false) }

    AvmInfoTitleText(
        title = stringResource(id = R.string.wizard_partial_provider_step_mobile_pin_input_title),
        subtitle = stringResource(id = R.string.wizard_partial_provider_step_mobile_pin_input_description)
    )
    FdsTextFieldString(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                top = AvmThemeAccessor.spacings.inputTop
            ),
        value = pinValue,
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.NumberPassword
        ),
        isError = !pinValid && pinError != "",
        validator = {
            LengthValidatedField(
                minLength = 4,
                maxLength = 8,
                initialValue = pinValue
            )
        },
        onValueChange = { pinValue = it },
        onValidate = { valid, validationState ->
            pinValid = valid
            onValueChange(pinValue, null, valid)
            if (!valid) {
                // If getErrorMessage returns null, pinError keeps its previous text.
                LengthValidatedField.getErrorMessage(validationState, context, 4, 8)?.let {
                    pinError = it
                }
            }
        },
        supportingText = {
            FieldSupportingText(pinError, true, !pinValid && pinError != "")
        }
    )
    // With maxAttempts 3, remainingAttempts 2 shows the hint with 2; remainingAttempts 3 or null
    // shows nothing. The !! below depends on this null check.
    if (pinState.remainingAttempts != null && pinState.remainingAttempts != pinState.maxAttempts) {
        FieldHintText(
            modifier = Modifier
                .padding(
                    start = AvmThemeAccessor.spacings.hintHorizontal,
                    top = AvmThemeAccessor.spacings.hintTop,
                    end = AvmThemeAccessor.spacings.hintHorizontal
                ),
            text = stringResource(
                id = R.string.wizard_partial_provider_step_mobile_pin_input_invalid_pin_attempts,
                pinState.remainingAttempts!!
            )
        )
    }
}

/**
 * The PUK field takes at least 8 characters and sets no maximum. confirmPuk holds the second
 * field's text, which is always sent as the pin argument; the two fields are seeded from
 * pukState.puk and pukState.pin.
 */
@Composable
private fun PukInputView(
    pukState: Route.SimLockInput.PukRequired,
    onValueChange: (pin: String, puk: String?, isValid: Boolean) -> Unit
) {
    val context = LocalContext.current
    var pukValue by remember { mutableStateOf(pukState.puk ?: "") }
    var confirmPuk by remember { mutableStateOf(pukState.pin ?: "") }
    var pukError by remember { mutableStateOf("") }
    var pukValid by remember { mutableStateOf(false) }
    var confirmError by remember { mutableStateOf("") }
    var confirmValid by remember { mutableStateOf(false) }

    AvmInfoTitleText(
        title = stringResource(id = R.string.wizard_partial_provider_step_mobile_puk_input_title),
        subtitle = stringResource(id = R.string.wizard_partial_provider_step_mobile_puk_input_description),
        content = {
            Image(
                painter = painterResource(id = R.drawable.ic_sim_card),
                contentDescription = null
            )
        }
    )
    // Unlike the PIN view, this field reports on focus change rather than through a validate
    // callback, so onValueChange fires when focus moves, not on each keystroke.
    TopLabeledTextField(
        label = stringResource(id = R.string.wizard_partial_provider_step_mobile_puk_label),
        value = pukValue,
        onValueChange = { pukValue = it },
        keyboardType = KeyboardType.NumberPassword,
        supportingContent = {
            FieldSupportingText(
                stringResource(id = R.string.wizard_partial_provider_step_mobile_pin_input_hint),
                true,
                !pukValid && pukError != ""
            )
        },
        validator = {
            LengthValidatedField(
                minLength = 8,
                initialValue = pukValue
            )
        },
        onFocusChange = { valid, validationState ->
            pukValid = valid

            onValueChange(confirmPuk, pukValue, valid)

            if (!valid) {
                // The single bound 8 matches the validator's minLength, and no maximum is passed.
                LengthValidatedField.getErrorMessage(validationState, context, 8)?.let {
                    pukError = it
                }
            }
        }
    )

    // Mirrors the PIN hint, takes its count from remainingAttempts and reuses the PIN attempts
    // string.
    if (pukState.remainingAttempts != null && pukState.remainingAttempts != pukState.maxAttempts) {
        FieldHintText(
            modifier = Modifier
                .padding(
                    start = AvmThemeAccessor.spacings.hintHorizontal,
                    top = AvmThemeAccessor.spacings.hintTop,
                    end = AvmThemeAccessor.spacings.hintHorizontal
                ),
            text = stringResource(
                id = R.string.wizard_partial_provider_step_mobile_pin_input_invalid_pin_attempts,
                pukState.remainingAttempts!!
            )
        )
    }

    // Both fields send the same (pin, puk) pair; the PIN field reports isValid only when the PUK
    // is also valid.
    TopLabeledTextField(
        label = stringResource(id = R.string.wizard_partial_provider_step_mobile_pin_confirm_label),
        value = confirmPuk,
        onValueChange = { confirmPuk = it },
        keyboardType = KeyboardType.NumberPassword,
        supportingContent = {
            FieldSupportingText(confirmError, true, !confirmValid && confirmError != "")
        },
        validator = {
            LengthValidatedField(
                minLength = 4,
                maxLength = 8,
                initialValue = confirmPuk
            )
        },
        onFocusChange = { valid, validationState ->
            confirmValid = valid
            onValueChange(confirmPuk, pukValue, pukValid && valid)

            if (!valid) {
                // As with the PUK field, a null message leaves confirmError unchanged.
                LengthValidatedField.getErrorMessage(validationState, context, 4, 8)?.let {
                    confirmError = it
                }
            }
        }
    )
}

/**
 * Has no input fields and sends nothing through onValueChange; the only way out is the abort
 * button.
 */
@Composable
private fun SimLockedView(onResetErrorState: () -> Unit) {
    AvmInfoTitleText(
        title = stringResource(id = R.string.wizard_partial_provider_step_mobile_sim_locked_title),
        subtitle = stringResource(id = R.string.wizard_partial_provider_step_mobile_sim_locked_description),
        content = {
            Image(
                painter = painterResource(id = R.drawable.ic_sim_locked),
                contentDescription = null
            )
        }
    )
    Body2Text(
        text = stringResource(R.string.wizard_partial_provider_step_mobile_sim_locked_hint)
    )
    // The click goes straight to onResetErrorState, so resetting and navigating away are left to
    // the caller.
    FdsButton(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                top = AvmThemeAccessor.spacings.buttonTop
            ),
        variant = ButtonVariant.PRIMARY,
        text = stringResource(id = R.string.abort),
        onClick = onResetErrorState
    )
}
