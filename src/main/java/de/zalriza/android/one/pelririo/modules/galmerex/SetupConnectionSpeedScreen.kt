/*
 * Shows two numeric fields where download and upload speeds are entered in Mbit/s while the caller
 * passes and receives kbit/s. Each field's validator checks its text against the range 1..maxMbps.
 * Each field's validation callback stores that field's validity and result, then reports both
 * current speeds, converted back to kbit/s, through onSpeedChanged. The combined validity of both
 * fields goes to onValidChanged on every composition, and isErrorState decides which validation
 * results are shown as errors.
 */
package de.zalriza.android.one.pelririo.modules.galmerex

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType

import app.fds.textviews.FdsBody2Regular as FDSRegularBody2Text
import app.fds.textviews.TextViewUtils

import app.textfield.LeftLabeledTextField

import fieldtext.FieldSupportingText as SupportingErrorText

import app.validation.text.ValidatedNumberField
import app.validation.text.ValidatedNumberField.NumberValidator.ValidationResult

import ui.theme.AvmThemeAccessor

import de.zalriza.android.adc.molecules.AvmInfoTitleText

/**
 * Speeds come in and go out in kbit/s, and null means no value; maxKbps is the upper bound for
 * both fields.
 */
@Composable
internal fun SetupConnectionSpeedScreen(
    downstreamKbps: Int?,
    upstreamKbps: Int?,
    maxKbps: Int,
    onSpeedChanged: (downstreamKbps: Int?, upstreamKbps: Int?) -> Unit,
    onValidChanged: (isSpeedValid: Boolean) -> Unit,
) {
    val context = LocalContext.current
    val scrollState = rememberScrollState()
    // Integer division drops the remainder: 250000 gives 250, and anything below 1000 gives 0,
    // which makes mbpsRange 1.0..0.0, a range that holds no value.
    val maxMbps = maxKbps / 1000
    // The start value is truncated to whole Mbit/s (16500 becomes "16"), and null becomes an empty
    // field; rememberSaveable reads the parameter only on first composition and keeps the typed
    // text across recreation.
    var downstreamMbps by rememberSaveable { mutableStateOf(downstreamKbps.toMbps()?.toString() ?: "") }
    var upstreamMbps by rememberSaveable { mutableStateOf(upstreamKbps.toMbps()?.toString() ?: "") }
    val mbpsRange = 1.0..maxMbps.toDouble()
    // Both fields count as invalid until their validator first reports, so onValidChanged starts
    // out reporting false.
    var isDownstreamValid by rememberSaveable { mutableStateOf(false) }
    var downstreamValidationState by rememberSaveable { mutableStateOf(ValidationResult.NONE) }
    var isUpstreamValid by rememberSaveable { mutableStateOf(false) }
    var upstreamValidationState by rememberSaveable { mutableStateOf(ValidationResult.NONE) }
    // This runs on every recomposition and reports true only when both fields are valid at once.
    onValidChanged(isUpstreamValid && isDownstreamValid)
    Column(
        modifier = Modifier
            .padding(
                start = AvmThemeAccessor.spacings.medium,
                end = AvmThemeAccessor.spacings.medium,
                bottom = AvmThemeAccessor.spacings.medium,
            )
            .fillMaxSize()
            .verticalScroll(scrollState),
    ) {
        AvmInfoTitleText(
            title = stringResource(R.string.ui_wizard_pppoe_connection_speed_additional_settings_title_1),
            subtitle = stringResource(2131887640),
        )
        FDSRegularBody2Text(
            text = stringResource(R.string.ui_wizard_pppoe_connection_speed_additional_settings_description),
            color = TextViewUtils.Defaults.subTextColor(),
        )
        // Typing only updates the text; speeds are reported from onValidationStateChange, where
        // the text is parsed and scaled, so "50" becomes 50000 and text that is not a number
        // becomes null.
        LeftLabeledTextField(
            label = stringResource(R.string.WizardModule_download_recv_title),
            value = downstreamMbps,
            onValueChange = { downstreamMbps = it },
            leading = {
                FDSRegularBody2Text(text = stringResource(R.string.WizardModule_mbps_speed))
            },
            supporting = {
                val errorMessage = ValidatedNumberField.getErrorMessage(
                    context = context,
                    state = downstreamValidationState,
                    validRange = mbpsRange,
                ) ?: ""
                SupportingErrorText(errorMessage, isErrorState(downstreamValidationState), !isDownstreamValid)
            },
            keyboardType = KeyboardType.Number,
            imeAction = ImeAction.Next,
            validator = { ValidatedNumberField(downstreamMbps, mbpsRange, false) },
            onValidationStateChange = { isValid, validationState ->
                isDownstreamValid = isValid
                downstreamValidationState = validationState as ValidationResult
                onSpeedChanged(downstreamMbps.toIntOrNull().toKbps(), upstreamMbps.toIntOrNull().toKbps())
            },
            isError = isErrorState(downstreamValidationState),
        )
        // This mirrors the download field, but each callback sends both values, so the caller
        // always receives the current pair no matter which field changed.
        LeftLabeledTextField(
            label = stringResource(R.string.WizardModule_upload_send_title),
            value = upstreamMbps,
            onValueChange = { upstreamMbps = it },
            leading = {
                FDSRegularBody2Text(text = stringResource(R.string.WizardModule_mbps_speed))
            },
            supporting = {
                val errorMessage = ValidatedNumberField.getErrorMessage(
                    context = context,
                    state = upstreamValidationState,
                    validRange = mbpsRange,
                ) ?: ""
                SupportingErrorText(errorMessage, isErrorState(upstreamValidationState), !isUpstreamValid)
            },
            keyboardType = KeyboardType.Number,
            validator = { ValidatedNumberField(upstreamMbps, mbpsRange, false) },
            onValidationStateChange = { isValid, validationState ->
                isUpstreamValid = isValid
                upstreamValidationState = validationState as ValidationResult
                onSpeedChanged(downstreamMbps.toIntOrNull().toKbps(), upstreamMbps.toIntOrNull().toKbps())
            },
            isError = isErrorState(upstreamValidationState),
        )
    }
}

/**
 * This only decides error styling; whether a field counts as valid comes separately from the
 * validator's isValid flag.
 */
private fun isErrorState(numberValidationState: ValidationResult): Boolean =
    when (numberValidationState) {
        // Untouched, empty and valid input is not marked as an error.
        ValidationResult.NONE,
        ValidationResult.EMPTY,
        ValidationResult.VALID -> false
        // A negative number, text that is not a number, and a value outside mbpsRange are shown as
        // errors.
        ValidationResult.NEGATIVE,
        ValidationResult.NOT_NUMBER,
        ValidationResult.TOO_BIG,
        ValidationResult.TOO_SMALL -> true
    }

// Converts a speed in Mbit/s to kbit/s.
private fun Int?.toKbps(): Int? = if (this != null) this * 1000 else null

// Converts a speed in kbit/s to Mbit/s.
private fun Int?.toMbps(): Int? = if (this != null) this / 1000 else null
