/*
 * Builds a VLAN configuration screen in Jetpack Compose. VlanScreen picks between a mandatory
 * layout and an optional layout behind a master switch, and both end in VlanInputFields.
 * VlanInputFields keeps the typed ID and prefix text, plus each field's last validity flag and
 * ValidationResult, in remembered MutableState, which it reads and writes through small get and
 * set helpers. Values go back to the caller only through callbacks: onFocusChange sends the parsed
 * Int or null with the validity flag, and the priority switch sends the toggled Boolean. The
 * caller must pass the new vlanPriority and master switch states back in before the switches and
 * the prefix field change.
 */
package de.zalriza.android.one.pelririo.modules.galmerex

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp

import de.zalriza.android.one.pelririo.R as DS
import fieldtext.FieldSupportingText as ValidationSupportingText
import app.fds.textviews.FdsBody2Regular
import de.zalriza.android.adc.fds_deprecated.fds_molecules.TextSwitch
import de.zalriza.android.adc.molecules.AvmInfoTitleText
import app.textfield.TopLabeledTextField
import theme.AvmTheme
import app.validation.text.ValidatedNumberField as NumberValidator
import app.validation.text.ValidatedNumberField.NumberValidator.ValidationResult

/**
 * Bounds are Double so the ranges built from them are ClosedFloatingPointRange<Double>, the type
 * passed to NumberValidator and getErrorMessage; the VLAN ID accepts 0 to 4094 inclusive.
 */
private const val VLAN_ID_MIN_VALUE = 0.0
private const val VLAN_ID_MAX_VALUE = 4094.0
/**
 * Range 0 to 7 inclusive; VlanInputFields uses it for both validation and the error message of the
 * prefix field.
 */
private const val VLAN_PRIO_MIN_VALUE = 0.0
private const val VLAN_PRIO_MAX_VALUE = 7.0

/**
 * The get and set helpers below only read or write MutableState.value; a write makes Compose
 * recompose every composable that read that state.
 */
private fun getVlanIdText(vlanId: MutableState<String>) = vlanId.value

private fun setVlanIdText(
    vlanId: MutableState<String>,
    text: String,
) {
    vlanId.value = text
}

private fun getVlanSelection(vlanIdSelection: MutableState<ValidationResult>) = vlanIdSelection.value

private fun setVlanSelection(
    vlanIdSelection: MutableState<ValidationResult>,
    selected: ValidationResult,
) {
    vlanIdSelection.value = selected
}

/**
 * A true value turns off the error styling of the VLAN ID field, since the field's isError uses
 * the negation of this flag.
 */
private fun isVlanHidden(hidden: MutableState<Boolean>) = hidden.value

private fun setVlanHidden(
    hidden: MutableState<Boolean>,
    hide: Boolean,
) {
    hidden.value = hide
}

private fun getVlanPrefixText(vlanPrefixHidden: MutableState<String>) = vlanPrefixHidden.value

private fun setVlanPrefixText(
    vlanPrefixHidden: MutableState<String>,
    text: String,
) {
    vlanPrefixHidden.value = text
}

/**
 * Same role as isVlanHidden, but for the prefix field.
 */
private fun isVlanPrefixHidden(vlanPrefixHidden: MutableState<Boolean>) = vlanPrefixHidden.value

private fun setVlanPrefixHidden(
    hidden: MutableState<Boolean>,
    hide: Boolean,
) {
    hidden.value = hide
}

private fun getPrefixSelection(vlanPrefixSelection: MutableState<ValidationResult>) =
    vlanPrefixSelection.value

private fun setPrefixSelection(
    vlanPrefixSelection: MutableState<ValidationResult>,
    selected: ValidationResult,
) {
    vlanPrefixSelection.value = selected
}

/**
 * Removes every character that is not an ASCII digit, so "12a-3" becomes "123"; a minus sign is
 * dropped too, and input with no digits gives an empty string.
 */
private fun stripNonDigits(input: String) = input.replace("[^0-9]+".toRegex(), "")

/**
 * A composable function that renders the VLAN configuration screen
 *
 * @param vlanSwitchEnabled the state of the master switch for VLAN support.
 *                          true = enabled, false = disabled
 * @param onVlanSwitchChangedListener the callback to be invoked when the user toggles the master switch
 * @param showRequiredContent the controller whether the mandatory ([true]) or optional ([false])
 *                            VLAN configuration content should be displayed.
 * @param hasCredentialsRequested passed to the input fields; when true the priority switch is shown.
 * @param vlanId the initial value for the VLAN ID. If null, the field is empty.
 * @param onVlanIdChanged the listener to be called when the vlanId is changed.
 * @param vlanPrefix the initial value for the prefix field. If null, the field is empty.
 * @param onVlanPrefixChanged the listener to be called when the prefix is changed.
 * @param vlanPriority the state of the priority switch.
 * @param onVlanPriotyChanged the listener to be called when the priority switch is toggled.
 */
@Composable
internal fun VlanScreen(
    vlanSwitchEnabled: Boolean,
    onVlanSwitchChangedListener: (Boolean) -> Unit,
    showRequiredContent: Boolean,
    hasCredentialsRequested: Boolean,
    vlanId: Int?,
    onVlanIdChanged: (Int?, Boolean) -> Unit,
    vlanPrefix: Int?,
    onVlanPrefixChanged: (Int?, Boolean) -> Unit,
    vlanPriority: Boolean?,
    onVlanPriotyChanged: (Boolean) -> Unit,
) {
    // Padding is applied before verticalScroll, so the scrolled content stays inside the side and
    // bottom spacing.
    Column(
        modifier =
            Modifier
                .padding(
                    start = AvmTheme.spacings.xxl,
                    end = AvmTheme.spacings.xxl,
                    bottom = AvmTheme.spacings.xxl,
                )
                .fillMaxWidth()
                .verticalScroll(rememberScrollState()),
    ) {
        // Only one of the two layouts is shown; in both, hasCredentialsRequested reaches
        // VlanInputFields as its vlanSwitchEnabled, which decides whether the priority switch
        // appears.
        if (showRequiredContent) {
            VlanRequired(
                hasVlan = hasCredentialsRequested,
                vlanId = vlanId,
                onVlanIdChanged = onVlanIdChanged,
                prefix = vlanPrefix,
                onPrefixChanged = onVlanPrefixChanged,
                vlanPriority = vlanPriority,
                onVlanPriotyChanged = onVlanPriotyChanged,
            )
        } else {
            VlanAvailable(
                vlanSwitchEnabled = vlanSwitchEnabled,
                onVlanSwitchChangedListener = onVlanSwitchChangedListener,
                checkedState = hasCredentialsRequested,
                vlanId = vlanId,
                onVlanIdChanged = onVlanIdChanged,
                prefix = vlanPrefix,
                onPrefixChanged = onVlanPrefixChanged,
                vlanPriority = vlanPriority,
                onVlanPriotyChanged = onVlanPriotyChanged,
            )
        }
    }
}

/**
 * Shows the header with the help description, then the input fields with no master switch, so in
 * this layout the fields are always composed.
 */
@Composable
private fun VlanRequired(
    hasVlan: Boolean,
    vlanId: Int?,
    onVlanIdChanged: (Int?, Boolean) -> Unit,
    prefix: Int?,
    onPrefixChanged: (Int?, Boolean) -> Unit,
    vlanPriority: Boolean?,
    onVlanPriotyChanged: (Boolean) -> Unit,
) {
    AvmInfoTitleText(
        title = stringResource(DS.string.starting_up_text_vlan),
        subtitle = stringResource(DS.string.starting_up_text_vlan_help_text_description),
    )

    VlanInputFields(
        vlanId = vlanId,
        onVlanIdChanged = onVlanIdChanged,
        vlanSwitchEnabled = hasVlan,
        vlanPriority = vlanPriority,
        onVlanPrioChanged = onVlanPriotyChanged,
        prefix = prefix,
        onPrefixChanged = onPrefixChanged,
    )
}

/**
 * Two different flags are in play here: vlanSwitchEnabled drives the master switch and whether the
 * fields are shown, while checkedState decides inside the fields whether the priority switch
 * appears.
 */
@Composable
private fun VlanAvailable(
    vlanSwitchEnabled: Boolean,
    onVlanSwitchChangedListener: (Boolean) -> Unit,
    checkedState: Boolean,
    vlanId: Int?,
    onVlanIdChanged: (Int?, Boolean) -> Unit,
    prefix: Int?,
    onPrefixChanged: (Int?, Boolean) -> Unit,
    vlanPriority: Boolean?,
    onVlanPriotyChanged: (Boolean) -> Unit,
) {
    VlanAvailableHeader()

    Column {
        // The switch does not hold its own state; only a new vlanSwitchEnabled from the caller,
        // after onVlanSwitchChangedListener runs, moves the toggle and shows or hides the fields.
        TextSwitch(
            modifier = Modifier.padding(top = AvmTheme.spacings.m),
            checked = vlanSwitchEnabled,
            onCheckedChange = onVlanSwitchChangedListener,
            text = stringResource(DS.string.starting_up_text_vlan_useVlan),
        )

        // When the master switch goes off, the fields animate out and leave composition, so their
        // remembered text and validation state are created again from vlanId and prefix the next
        // time they are shown.
        AnimatedVisibility(
            visible = vlanSwitchEnabled,
            content = {
                VlanInputFields(
                    vlanId = vlanId,
                    onVlanIdChanged = onVlanIdChanged,
                    vlanSwitchEnabled = checkedState,
                    vlanPriority = vlanPriority,
                    onVlanPrioChanged = onVlanPriotyChanged,
                    prefix = prefix,
                    onPrefixChanged = onPrefixChanged,
                )
            },
        )
    }
}

/**
 * Title, expert-user description and an advanced-feature note, all shown above the master switch.
 */
@Composable
private fun VlanAvailableHeader() {
    AvmInfoTitleText(
        title = stringResource(DS.string.starting_up_text_vlan),
        subtitle = stringResource(DS.string.starting_up_text_vlan_multiple_desc_for_expert_user),
    )

    FdsBody2Regular(
        stringResource(DS.string.starting_up_text_advanced_feature_vlan),
    )
}

@Composable
private fun VlanInputFields(
    vlanId: Int?,
    onVlanIdChanged: (Int?, Boolean) -> Unit,
    vlanSwitchEnabled: Boolean,
    vlanPriority: Boolean?,
    onVlanPrioChanged: (Boolean) -> Unit,
    prefix: Int?,
    onPrefixChanged: (Int?, Boolean) -> Unit,
) {
    val vlanPrioRange = VLAN_PRIO_MIN_VALUE..VLAN_PRIO_MAX_VALUE
    val vlanIdRange = VLAN_ID_MIN_VALUE..VLAN_ID_MAX_VALUE

    // remember has no keys, so vlanId and prefix are read only on first composition; later changes
    // to these parameters do not replace what the user typed. A null value starts the field empty.
    val vlanIdText = remember { mutableStateOf(vlanId?.toString() ?: "") }
    val prefixText = remember { mutableStateOf(prefix?.toString() ?: "") }

    // Each field keeps the flag and the ValidationResult from its last onFocusChange call.
    // Both start as false and EMPTY, so no error text is marked selected before the first
    // validation.
    val vlanPrefixHidden = remember { mutableStateOf(false) }
    val vlanPrefixSelection = remember { mutableStateOf(ValidationResult.EMPTY) }

    val vlanIdHidden = remember { mutableStateOf(false) }
    val vlanIdSelection = remember { mutableStateOf(ValidationResult.EMPTY) }

    // In both fields onFocusChange casts its second argument to ValidationResult, which throws
    // ClassCastException for any other type. The supporting text is visible whenever that result
    // is not EMPTY, and it is styled as an error only while the stored flag is false.
    Column {
        // The validity flag from onFocusChange is stored in vlanIdHidden and also forwarded
        // to onVlanIdChanged. The value forwarded is null when the text is empty or too large for
        // Int, e.g. "3000000000".
        TopLabeledTextField(
            label = stringResource(DS.string.starting_up_text_vlan_id),
            value = getVlanIdText(vlanIdText),
            onValueChange = { text ->
                setVlanIdText(vlanIdText, stripNonDigits(text))
            },
            supportingContent = {
                ValidationSupportingText(
                    text =
                        NumberValidator.getErrorMessage(
                            LocalContext.current,
                            getVlanSelection(vlanIdSelection),
                            vlanIdRange,
                        ) ?: "",
                    visible = getVlanSelection(vlanIdSelection) != ValidationResult.EMPTY,
                    isError = !isVlanHidden(vlanIdHidden),
                )
            },
            imeAction = ImeAction.Next,
            validator = { NumberValidator(getVlanIdText(vlanIdText), vlanIdRange, false) },
            onFocusChange = { enabled, newState ->
                setVlanHidden(vlanIdHidden, enabled)
                setVlanSelection(vlanIdSelection, newState as ValidationResult)
                onVlanIdChanged(getVlanIdText(vlanIdText).toIntOrNull(), enabled)
            },
            isError = !isVlanHidden(vlanIdHidden) && getVlanSelection(vlanIdSelection) != ValidationResult.EMPTY,
        )

        // The divider and the priority switch appear only when this flag is true; the visibility
        // of the prefix field below also depends on it.
        if (vlanSwitchEnabled) {
            // A 1 dp line with medium top and extra-large bottom spacing separates the ID field
            // from the priority switch.
            Divider(
                modifier =
                    Modifier
                        .padding(top = AvmTheme.spacings.m, bottom = AvmTheme.spacings.xxl)
                        .height(1.dp)
                        .fillMaxWidth(),
            )

            // The new value ignores checked and is derived from vlanPriority: null or false sends
            // true, and true sends false. Only the caller's new vlanPriority changes what the
            // switch shows, and a null value shows as off.
            TextSwitch(
                text = stringResource(DS.string.starting_up_text_vlan_usePriority),
                checked = vlanPriority ?: false,
                onCheckedChange = { checked ->
                    onVlanPrioChanged(vlanPriority == null || !vlanPriority)
                },
            )
        }

        // The prefix field is hidden only when the priority switch is shown and vlanPriority is
        // true; for example, vlanSwitchEnabled false with vlanPriority true still shows it. Unlike
        // the ID, its text is stored as typed, so any non-digit makes toIntOrNull return null when
        // focus changes.
        AnimatedVisibility(
            visible = !vlanSwitchEnabled || vlanPriority == false || vlanPriority == null,
            content = {
                TopLabeledTextField(
                    label = stringResource(DS.string.starting_up_text_vlan_prefix),
                    value = getVlanPrefixText(prefixText),
                    onValueChange = { text ->
                        setVlanPrefixText(prefixText, text)
                    },
                    supportingContent = {
                        ValidationSupportingText(
                            text =
                                NumberValidator.getErrorMessage(
                                    LocalContext.current,
                                    getPrefixSelection(vlanPrefixSelection),
                                    vlanPrioRange,
                                ) ?: "",
                            visible = getPrefixSelection(vlanPrefixSelection) != ValidationResult.EMPTY,
                            isError = !isVlanPrefixHidden(vlanPrefixHidden),
                        )
                    },
                    imeAction = ImeAction.Next,
                    validator = { NumberValidator(getVlanPrefixText(prefixText), vlanPrioRange, false) },
                    onFocusChange = { valid, state ->
                        setPrefixSelection(vlanPrefixSelection, state as ValidationResult)
                        setVlanPrefixHidden(vlanPrefixHidden, valid)
                        onPrefixChanged(getVlanPrefixText(prefixText).toIntOrNull(), valid)
                    },
                    isError =
                        !isVlanPrefixHidden(vlanPrefixHidden) &&
                            getPrefixSelection(vlanPrefixSelection) != ValidationResult.EMPTY,
                )
            },
        )
    }
}
