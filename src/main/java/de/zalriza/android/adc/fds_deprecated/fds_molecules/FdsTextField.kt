/*
 * Renders a design-system outlined text field whose colors come from FdsTextFieldDefaults, shows
 * the placeholder by visual transformation while the text is empty, and can run a ValidatedField
 * on the text and report each result through onValidate. The TextFieldValue overload does the
 * drawing and validation. The String overload keeps a remembered TextFieldValue so that selection
 * and composition survive recomposition, and passes text changes up only when the text itself
 * changed. FdsTextFieldString forwards to the String overload, and every validation path ends in
 * validateAndNotify.
 */
package de.zalriza.android.adc.fds_deprecated.fds_molecules

import android.annotation.SuppressLint
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import fds.textfield.FdsTextFieldDefaults
import fds.textfield.FdsTextFieldState
import fds.textfield.FdsAffixation as IconContainer
import theme.FdsTheme
import app.validation.ValidatedField
import app.validation.ValidationState as ValidationState2

/**
 * TextFieldValue-based field that lays out the text field and the optional supporting text in a
 * Column and runs validation on the first composition and on each accepted edit.
 */
@Composable
@SuppressLint("ComposeParameterOrder")
fun FdsTextField(
    modifier: Modifier = Modifier,
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    label: String? = null,
    placeholder: String? = null,
    validator: (() -> ValidatedField<String, out ValidationState2>)? = null,
    onValidate: ((isValid: Boolean, validationState: ValidationState2) -> Unit)? = null,
    leadingIcon: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    supportingText: @Composable (() -> Unit)? = null,
    readOnly: Boolean = false,
    enabled: Boolean = true,
    isError: Boolean = false,
    singleLine: Boolean = true,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    showBorder: Boolean = true,
    focusRequester: FocusRequester = FocusRequester.Default
) {
    val colors = FdsTextFieldDefaults.defaultColors()
    // Read once per composition and used as a remember key below, so a theme color change rebuilds
    // the placeholder transformation.
    val placeholderColor = colors.placeholderColor().value
    // The validator factory is invoked only on the first composition and the result is kept, so a
    // different validator lambda passed later is ignored; it stays null when no factory is given.
    val currentValidator by remember { mutableStateOf(validator?.invoke()) }

    // Validate the initial text once when the field enters the composition
    LaunchedEffect(Unit) {
        // Runs once when the field enters the composition; blank text such as "   " is not
        // validated, and text set later from outside is validated only when the user edits it.
        if (value.text.isNotBlank()) {
            validateAndNotify(value.text, currentValidator, onValidate)
        }
    }

    // Rebuilt when the value, placeholder or its color changes, which includes every keystroke and
    // caret move because value is the whole TextFieldValue.
    val visualTransformation = remember(value, placeholder, placeholderColor) {
        // Checks isEmpty and not isBlank, so a text of one space shows the space rather than the
        // placeholder; with a null placeholder an empty field draws nothing.
        if (value.text.isEmpty() && placeholder != null) {
            PlaceholderTransformation(placeholder, placeholderColor)
        } else {
            VisualTransformation.None
        }
    }

    // Fills the container, cursor and most border colors below whenever readOnly is true.
    val readOnlyColor = FdsTextFieldDefaults.defaultColors().readOnlyColor(true).value
    // Shared by every borderColor and labelColor lookup so they react to enabled, readOnly and
    // error together.
    val state = FdsTextFieldState(enabled, readOnly, isError)

    // In read-only mode edits are dropped: the caller is not told and no validation runs.
    // Otherwise the caller is notified first and the new text validated right after, also for
    // selection-only changes, which validate the same text again.
    val enteredTextChanged: (
        TextFieldValue
    ) -> Unit = { enteredText ->
        if (!readOnly) {
            onValueChange(enteredText)
            validateAndNotify(enteredText.text, currentValidator, onValidate)
        }
    }

    // The bottom padding leaves room under the field, and the intrinsic minimum height keeps the
    // column only as tall as its content needs.
    Column(
        modifier = modifier
            .padding(bottom = FdsTheme.spacing.medium)
            .height(IntrinsicSize.Min),
        verticalArrangement = Arrangement.Top
    ) {
        // For the cursor, a hidden border wins over read-only: showBorder false makes both cursor
        // colors transparent, and only after that does readOnly apply readOnlyColor. The error
        // border color ignores readOnly, so a read-only field in error still shows its error
        // border. The enabled text colors always pass true, and only the disabled text, icon and
        // supporting-text colors pass false.
        OutlinedTextField(
            value = value,
            onValueChange = enteredTextChanged,
            modifier = Modifier
                .fillMaxWidth()
                .focusRequester(focusRequester),
            enabled = enabled,
            label = label?.let {
                {
                    // The label string is wrapped in a composable only when it is non-null, so a
                    // null label leaves the slot empty.
                    Text(
                        text = it
                    )
                }
            },
            leadingIcon = leadingIcon?.let {
                {
                    // The leading icon is drawn in an IconContainer placed at the start, clipped
                    // with ContentPadding and kept at least MinHeight tall.
                    Box {
                        IconContainer(
                            modifier = Modifier
                                .align(Alignment.CenterStart)
                                .width(IntrinsicSize.Min)
                                .clip(FdsTextFieldDefaults.ContentPadding)
                                .defaultMinSize(minHeight = FdsTextFieldDefaults.MinHeight),
                            content = it
                        )
                    }
                }
            },
            trailingIcon = trailingIcon?.let {
                {
                    // The trailing icon mirrors the leading one at the end, but it also takes
                    // intrinsic height and is clipped with LabelPadding.
                    Box {
                        IconContainer(
                            modifier = Modifier
                                .align(Alignment.CenterEnd)
                                .width(IntrinsicSize.Min)
                                .height(IntrinsicSize.Min)
                                .clip(FdsTextFieldDefaults.LabelPadding)
                                .defaultMinSize(minHeight = FdsTextFieldDefaults.MinHeight),
                            content = it
                        )
                    }
                }
            },
            isError = isError,
            visualTransformation = visualTransformation,
            keyboardOptions = keyboardOptions,
            keyboardActions = keyboardActions,
            singleLine = singleLine,
            interactionSource = interactionSource,
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = colors.textColor(true, placeholder).value,
                unfocusedTextColor = colors.textColor(true, placeholder).value,
                disabledTextColor = colors.textColor(false, placeholder).value,
                errorTextColor = colors.textColor(true, placeholder).value,
                focusedContainerColor = if (readOnly) readOnlyColor else OutlinedTextFieldDefaults.colors().focusedContainerColor,
                unfocusedContainerColor = if (readOnly) readOnlyColor else OutlinedTextFieldDefaults.colors().unfocusedContainerColor,
                disabledContainerColor = if (readOnly) readOnlyColor else OutlinedTextFieldDefaults.colors().disabledContainerColor,
                errorContainerColor = if (readOnly) readOnlyColor else OutlinedTextFieldDefaults.colors().errorContainerColor,
                cursorColor = if (!showBorder) Color.Transparent else if (readOnly) readOnlyColor else colors.cursorColor().value,
                errorCursorColor = if (!showBorder) Color.Transparent else if (readOnly) readOnlyColor else OutlinedTextFieldDefaults.colors().errorCursorColor,
                focusedBorderColor = if (readOnly) readOnlyColor else colors.borderColor(true, state).value,
                unfocusedBorderColor = if (readOnly) readOnlyColor else colors.borderColor(false, state).value,
                disabledBorderColor = if (readOnly) readOnlyColor else colors.borderColor(false, state).value,
                errorBorderColor = colors.borderColor(true, state).value,
                disabledLeadingIconColor = colors.textColor(false, placeholder).value,
                disabledTrailingIconColor = colors.textColor(false, placeholder).value,
                focusedLabelColor = colors.labelColor(true, state).value,
                unfocusedLabelColor = colors.labelColor(false, state).value,
                disabledLabelColor = colors.labelColor(false, state).value,
                errorLabelColor = colors.labelColor(true, state).value,
                disabledSupportingTextColor = colors.textColor(false, placeholder).value
            )
        )
        // Drawn below the text field inside the same column, so it sits above the bottom padding.
        supportingText?.invoke()
    }
}

/**
 * String-based field that keeps its own TextFieldValue so that caret position and IME composition
 * persist while the caller owns only the text.
 */
@Composable
@SuppressLint("ComposeParameterOrder")
fun FdsTextField(
    modifier: Modifier = Modifier,
    value: String,
    onValueChange: (String) -> Unit,
    label: String? = null,
    placeholder: String? = null,
    validator: (() -> ValidatedField<String, out ValidationState2>)? = null,
    onValidate: ((isValid: Boolean, validationState: ValidationState2) -> Unit)? = null,
    leadingIcon: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    supportingText: @Composable (() -> Unit)? = null,
    readOnly: Boolean = false,
    enabled: Boolean = true,
    isError: Boolean = false,
    singleLine: Boolean = true,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    showBorder: Boolean = true,
    focusRequester: FocusRequester = FocusRequester.Default
) {
    // Created from the first value only; later texts reach it through the copy below and the
    // SideEffect.
    var textFieldValueState by remember { mutableStateOf(TextFieldValue(text = value)) }
    // The text always comes from the caller, while selection and composition come from the stored
    // state, so an outside change to value replaces the text but keeps the caret.
    val textFieldValue = textFieldValueState.copy(text = value)

    // Keep selection and composition in sync with the externally provided text
    SideEffect {
        // Runs after each successful composition and writes the state only when selection or
        // composition differ, so equal values cause no extra state write and no extra
        // recomposition.
        if (textFieldValue.selection != textFieldValueState.selection ||
            textFieldValue.composition != textFieldValueState.composition
        ) {
            textFieldValueState = textFieldValue
        }
    }

    // Reset to value whenever the caller passes a new text, so the comparison below is always
    // against the latest known text.
    var lastTextValue by remember(value) { mutableStateOf(value) }

    FdsTextField(
        modifier = modifier,
        value = textFieldValue,
        onValueChange = { newTextFieldValueState ->
            textFieldValueState = newTextFieldValueState
            val textUnchanged = lastTextValue == newTextFieldValueState.text
            lastTextValue = newTextFieldValueState.text
            if (!textUnchanged) {
                // Only real text changes reach the caller: moving the caret in "abc" keeps the
                // text "abc", so textUnchanged is true and onValueChange is skipped, while typing
                // "d" gives "abcd" and calls it once.
                onValueChange(newTextFieldValueState.text)
            }
        },
        label = label,
        placeholder = placeholder,
        validator = validator,
        onValidate = onValidate,
        leadingIcon = leadingIcon,
        trailingIcon = trailingIcon,
        supportingText = supportingText,
        readOnly = readOnly,
        enabled = enabled,
        isError = isError,
        singleLine = singleLine,
        interactionSource = interactionSource,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        showBorder = showBorder,
        focusRequester = focusRequester
    )
}

/** The String overload of [FdsTextField], under the name that screens call it by. */
@Composable
@SuppressLint("ComposeParameterOrder")
fun FdsTextFieldString(
    modifier: Modifier = Modifier,
    value: String,
    onValueChange: (String) -> Unit,
    label: String? = null,
    placeholder: String? = null,
    validator: (() -> ValidatedField<String, out ValidationState2>)? = null,
    onValidate: ((isValid: Boolean, validationState: ValidationState2) -> Unit)? = null,
    leadingIcon: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    supportingText: @Composable (() -> Unit)? = null,
    readOnly: Boolean = false,
    enabled: Boolean = true,
    isError: Boolean = false,
    singleLine: Boolean = true,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
) = FdsTextField(
    modifier = modifier, value = value, onValueChange = onValueChange, label = label,
    placeholder = placeholder, validator = validator, onValidate = onValidate,
    leadingIcon = leadingIcon, trailingIcon = trailingIcon, supportingText = supportingText,
    readOnly = readOnly, enabled = enabled, isError = isError, singleLine = singleLine,
    keyboardOptions = keyboardOptions, keyboardActions = keyboardActions,
)

/**
 * Builds a TransformedText that shows the placeholder in the given color in place of an empty
 * text.
 */
fun createPlaceholder(placeholder: String, placeholderColor: Color): TransformedText {
    // The placeholder replaces an empty text, so every offset maps to 0
    val offsetMapping = object : OffsetMapping {
        // Any caret position in the real text is shown at the start of the placeholder.
        override fun originalToTransformed(offset: Int): Int {
            return 0
        }

        // Any tap inside the placeholder puts the caret at position 0 of the empty real text.
        override fun transformedToOriginal(offset: Int): Int {
            return 0
        }
    }
    // The whole placeholder gets a single span, so it is drawn entirely in placeholderColor.
    val annotatedString = AnnotatedString(placeholder, SpanStyle(color = placeholderColor))
    return TransformedText(annotatedString, offsetMapping)
}

/**
 * Feeds the text into the validator and then reports its validity and state. The text is set even
 * when no callback is given, and the callback runs only when both validator and onValidate are
 * present.
 */
private fun validateAndNotify(
    enteredText: String,
    validator: ValidatedField<String, out ValidationState2>?,
    onValidate: ((isValid: Boolean, validationState: ValidationState2) -> Unit)?
) {
    // With a null validator nothing happens; isValid and getValidationState are read only after
    // setValue, so they describe the text just entered.
    validator?.setValue(enteredText)
    if (onValidate != null && validator != null) {
        onValidate(validator.isValid(), validator.getValidationState())
    }
}
