/*
 * Renders the start code entry step as a row of text fields, one per chunk of the code, with the
 * field count, chunk size and keyboard type taken from the DeviceSortUseCaseImpl constant chosen
 * from the tariff uid and provider name. The existing start code is split into chunks once to seed
 * the fields. Each edit either spreads a pasted code over all fields or is handled as typing in
 * one field, which may move focus forward or back. After every edit the fields are joined and
 * validated, and the joined text and its validity are sent to the caller's callbacks.
 */
package de.zalriza.android.one.pelririo.modules.galmerex

import android.content.ClipboardManager
import android.content.Context

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue

import de.zalriza.android.adc.fds_deprecated.fds_molecules.FdsTextField
import de.zalriza.android.adc.molecules.InfoTitleText
import fieldtext.FieldSupportingText as fdsHelperText
import app.tariff.ManagedNetworkConfig
import app.tariff.Provider2
import app.fds.textviews.FdsBody1Regular as fdsBody1Regular
import app.fds.textviews.FdsBody2Regular as fdsBody2Regular
import de.zalriza.android.one.pelririo.modules.galmerex.MicValidator as StartCodeValidator
import theme.FdsTheme

/**
 * Sets the text of a field and moves the cursor to its end
 */
private fun setInputText(inputTexts: List<MutableState<TextFieldValue>>, index: Int, newText: String) {
    inputTexts[index].value = TextFieldValue(
        newText,
        TextRange(newText.length),
    )
}

/**
 * Allow paste the start code from clipboard
 */
private fun distributeInput(
    input: String,
    characterPerField: Int,
    inputTexts: List<MutableState<TextFieldValue>>,
    focusManager: FocusManager,
    acceptDigitsOnly: Boolean,
) {
    // A number keyboard removes every non-digit; any other keyboard removes only non-word
    // characters, so letters, digits and underscores stay.
    val pattern = if (acceptDigitsOnly) Regex("\\D+") else Regex("\\W+")
    val cleaned = pattern.replace(input, "").trim()

    // For example, "1234-5678-90" with digits only, 4 characters per field and 3 fields is cleaned
    // to "1234567890" and split into "1234", "5678" and "90"; chunks beyond the field count are
    // dropped.
    val chunks = cleaned
        .chunked(characterPerField)
        .take(inputTexts.size)

    // Only fields that receive a chunk are overwritten; with a short paste, later fields keep
    // their old text.
    chunks.forEachIndexed { index, chunk ->
        inputTexts[index].value = TextFieldValue(
            chunk,
            TextRange(chunk.length),
        )
    }

    // Focus is cleared with force set to true, so no field keeps the cursor after a paste.
    focusManager.clearFocus(true)
}

/**
 * Handle start code input field changes state
 */
private fun processFieldInput(
    newValue: String,
    characterPerField: Int,
    numOfInputs: Int,
    inputTexts: List<MutableState<TextFieldValue>>,
    textFieldIndex: Int,
    focusRequesterList: List<FocusRequester>,
) {
    // The checks run in order: text that did not change is ignored, an emptied field steps back, a
    // full or one-over field steps forward, and anything else is stored only if it fits.
    if (isSameAsCurrentText(newValue, inputTexts, textFieldIndex)) return
    // Emptying the first field does not match here and falls through to the last check, which
    // stores the empty text.
    if (canMoveToPrevious(newValue, textFieldIndex)) {
        setInputTextAt(textFieldIndex, newValue, inputTexts)
        requestPreviousFocus(focusRequesterList, textFieldIndex)
        return
    }
    // This matches text of exactly characterPerField or one more character, and only in a field
    // that is not the last. The last field never spills and only accepts text up to
    // characterPerField.
    if (canSpillToNext(newValue, textFieldIndex, characterPerField, numOfInputs)) {
        if (isFullLength(newValue, characterPerField)) {
            setInputTextAt(textFieldIndex, newValue, inputTexts)
            requestNextFocus(focusRequesterList, textFieldIndex)
            return
        }
        // One character over: the current field keeps its old text and the next field gets only
        // the newly typed last character. For example, with 4 per field, typing "5" into "1234"
        // gives "12345", so the next field becomes "5" and gains focus.
        spillOverflowToNext(focusRequesterList, textFieldIndex, newValue, inputTexts)
        return
    }
    // Longer text, such as a multi-character paste that does not match the clipboard, is dropped
    // and the field keeps its previous value.
    if (newValue.length <= characterPerField) {
        setInputTextAt(textFieldIndex, newValue, inputTexts)
    }
}

private fun setInputTextAt(index: Int, text: String, list: List<MutableState<TextFieldValue>>) {
    setInputText(list, index, text)
}

private fun isClipboardMatching(
    text: String,
    clipboardManager: ClipboardManager,
): Boolean {
    // Returns false when there is no clip or its first item has no text. Otherwise the field text
    // must equal the clipboard text exactly to count as a paste.
    clipboardManager.primaryClip?.getItemAt(0)?.text ?: return false
    val clipboardText = clipboardManager.primaryClip?.getItemAt(0)?.text

    return if (clipboardText.toString() == text) {
        true
    } else {
        false
    }
}

private fun isFullLength(text: String, length: Int) = text.length == length

/**
 * The range is inclusive, so a chunk size of 4 accepts lengths 4 and 5.
 */
private fun isLengthInRange(text: String, length: Int) = text.length in length..(length + 1)

private fun isNotFirstIndex(index: Int) = index != 0

private fun isNotLastIndex(index: Int, numOfInputs: Int) = index != numOfInputs - 1

private fun isSameAsCurrentText(text: String, list: List<MutableState<TextFieldValue>>, index: Int) = text == list[index].value.text

private fun canMoveToPrevious(text: String, index: Int) = text.isEmpty() && isNotFirstIndex(index)

private fun canSpillToNext(text: String, index: Int, characterPerField: Int, numOfInputs: Int) = isLengthInRange(text, characterPerField) && isNotLastIndex(index, numOfInputs)

private fun spillOverflowToNext(list: List<FocusRequester>, index: Int, text: String, inputTexts: List<MutableState<TextFieldValue>>) {
    requestNextFocus(list, index)
    // The next field's text is replaced by the single character, not appended to.
    setInputText(inputTexts, index + 1, text.last().toString())
}

/**
 * Moves the focus to the next or the previous field
 */
private fun requestNextFocus(focusRequesterList: List<FocusRequester>, currentIndex: Int) = focusRequesterList[currentIndex + 1].requestFocus()

private fun requestPreviousFocus(focusRequesterList: List<FocusRequester>, currentIndex: Int) = focusRequesterList[currentIndex - 1].requestFocus()

/**
 * The uid list is checked before the provider name, so a uid from the list selects the first
 * branch whatever providerName is.
 */
private fun resolveProvider(tariffUid: String, providerName: String): DeviceSortUseCaseImpl = if (tariffUid in listOf("vodafone_bytr069_adsl", "vodafone_bytr069_vdsl", "vodafone_bytr069_ftth", "vodafone_bytr069_ftth2", "vodafone_bytr069_fiber")) {
    DeviceSortUseCaseImpl.VODAFONE
} else if (Provider2.PROVIDER_1und1.providerName == providerName) {
    DeviceSortUseCaseImpl.EINS_UND_EINS
} else {
    DeviceSortUseCaseImpl.UNKNOWN
}

/**
 * Validate start code
 */
private fun validateStartCode(text: String, config: DeviceSortUseCaseImpl, errorText: MutableState<String>, context: Context): Boolean {
    // Empty input is rejected before any length check and sets its own error message.
    if(text.isEmpty()) {
        errorText.value = context.getString(R.string.tariff_auth_start_code_empty_error)
        return false
    }

    if(config.numOfInputs==1&&text.length>=3) {
        errorText.value = context.getString(R.string.tariff_auth_start_code_length_error,3)
        return true
    }
    if(config==DeviceSortUseCaseImpl.VODAFONE&&text.length==20) {
        StartCodeValidator.isValid(text)
        errorText.value = context.getString(R.string.tariff_auth_start_code_vodafone_ft_length_error)
        return StartCodeValidator.isValid(text)
    }

    // In all other cases the joined code must fill every field exactly. For example, 4 fields of 4
    // characters need 16 characters; any other length stores the length error with the expected
    // count.
    return if (text.length == config.numOfInputs * config.characterPerField) {
        true
    } else {
        errorText.value = context.getString(R.string.tariff_auth_start_code_length_error,config.numOfInputs * config.characterPerField)
        false
    }
}

@Composable
private fun StartCode(
    startCode: String,
    numOfInputs: Int,
    characterPerField: Int,
    keyboardType: KeyboardType = KeyboardType.Text,
    clipboardManager: ClipboardManager,
    config: DeviceSortUseCaseImpl,
    onValueChange: (String) -> Unit,
    onValidChange: (Boolean) -> Unit,
) {
    val focusManager = LocalFocusManager.current
    // Transform string into list of Strings, each with length of caracterPerField
    val fields = startCode.chunked(characterPerField)
    // Written by validateStartCode on each edit and shown below the fields when the code is
    // invalid.
    val errorText = remember { mutableStateOf("") }
    val isValid = remember { mutableStateOf(true) }
    val context = LocalContext.current

    // The remember calls run once per index in a fixed order, so numOfInputs must stay the same
    // across recompositions. The chunks of startCode only seed the first composition, and a later
    // startCode does not reset the fields.
    @Composable
    fun buildRequiredInputFieldList(): List<MutableState<TextFieldValue>> =
        List(numOfInputs) { index ->
            val value = TextFieldValue(fields.getOrElse(index) { "" }, TextRange(characterPerField))
            // The cursor starts at characterPerField, which is the end of a full chunk.
            remember { mutableStateOf(value) }
        }

    // Keep the state of each FdsTextField
    val inputTexts = buildRequiredInputFieldList()

    // Create Focusrequester for each one
    val focusRequesterList = List(numOfInputs) { remember { FocusRequester() } }

    // Runs after onFieldChanged, so it sees the updated field states. It validates the joined
    // text, emits that same text and then emits the validity.
    fun validateAndEmit() {
        isValid.value = validateStartCode(inputTexts.joinToString("") { it.value.text }, config, errorText, context)
        onValueChange(inputTexts.joinToString("") { it.value.text })
        onValidChange(isValid.value)
    }

    // Distributes a pasted start code over all fields, otherwise handles the typed input of one field
    fun onFieldChanged(
        input: TextFieldValue,
        textFieldIndex: Int,
    ) {

        // A paste is recognised only when the field's whole new text equals the clipboard. The
        // cleaning rule then follows the keyboard type: digits only for a number keyboard.
        if (isClipboardMatching(input.text, clipboardManager)) {
            if (keyboardType == KeyboardType.Number) {
                distributeInput(input.text, characterPerField, inputTexts, focusManager, true)
            } else {
                distributeInput(input.text, characterPerField, inputTexts, focusManager, false)
            }
        } else {
            // Remove hyphens and whitespace
            val newValue = input.text.replace("-", "").trim().filterNot { it.isWhitespace() }
            processFieldInput(newValue, characterPerField, numOfInputs, inputTexts, textFieldIndex, focusRequesterList)
        }
    }

    Column {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            repeat(numOfInputs) { index ->
                FdsTextField(
                    modifier = Modifier
                        .weight(1f)
                        .onPreviewKeyEvent { keyEvent ->
                            if (keyEvent.type == KeyEventType.KeyUp &&
                                keyEvent.key == Key.Backspace &&
                                inputTexts[index].value.text.isBlank()
                            ) {
                                // Backspace in an empty field leaves the text unchanged, so
                                // processFieldInput would return at its first check. This key
                                // handler moves focus back instead and consumes the event, except
                                // in the first field.
                                if (index > 0) {
                                    requestPreviousFocus(focusRequesterList, index)
                                    return@onPreviewKeyEvent true
                                }
                            }
                            false
                        },
                    value = inputTexts[index].value,
                    onValueChange = { newText ->
                        onFieldChanged(newText, index)
                        validateAndEmit()
                    },
                    isError = !isValid.value,
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(
                        autoCorrect = false,
                        keyboardType = keyboardType,
                        imeAction = if (index != numOfInputs - 1) {
                            ImeAction.Next
                        } else {
                            ImeAction.Done
                        },
                    ),
                    focusRequester = focusRequesterList[index],
                )

                // A hyphen separator goes between fields, never after the last one.
                if (index < numOfInputs - 1) {
                    fdsBody1Regular(
                        text = "-",
                        modifier = Modifier.padding(horizontal = FdsTheme.spacings.separatorPadding),
                    )
                }
            }
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The error text is passed with the invalid flag for both of its other arguments.
            fdsHelperText(errorText.value, !isValid.value, !isValid.value)
        }
    }
}

@Composable
internal fun StartCodeScreen(
    managedNetworkConfig: ManagedNetworkConfig?,
    onValueChange: (String) -> Unit,
    providerUid: String,
    providerName: String,
    context: Context,
    onValidChange: (Boolean) -> Unit,
) {
    // The platform clipboard is read on each edit to tell pastes from typing.
    val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val config = resolveProvider(providerUid, providerName)
    // The start code is read once from the config, with an empty string when the config or its
    // code is null. The delegate is read-only, so the value never changes afterwards.
    val startCode by remember { mutableStateOf(managedNetworkConfig?.startCode ?: "") }
    Column(modifier = Modifier.padding(horizontal = FdsTheme.spacings.contentPadding)) {
        val headline = stringResource(R.string.tariff_auth_step_start_code_headline)
        // Only the EINS_UND_EINS constant gets its own subtitle; every other constant uses the
        // default subtitle filled with providerName.
        val subHeadline = if (config==DeviceSortUseCaseImpl.EINS_UND_EINS) {
            stringResource(R.string.tariff_auth_heading_1und1)
        } else {
            stringResource(R.string.tariff_auth_heading_default, providerName)
        }
        InfoTitleText(
            title = headline,
            subtitle = subHeadline,
        )

        Spacer(Modifier.height(FdsTheme.spacings.titleSpacing))

        // The extra subheading is shown only for a provider matched by the uid list, that is,
        // neither UNKNOWN nor EINS_UND_EINS.
        if(config != DeviceSortUseCaseImpl.UNKNOWN && config != DeviceSortUseCaseImpl.EINS_UND_EINS) {
            fdsBody2Regular(
                stringResource(R.string.tariff_auth_subheading_start_code, providerName),
            )
        }

        Spacer(Modifier.height(FdsTheme.spacings.sectionSpacing))

        StartCode(
            startCode = startCode,
            numOfInputs = config.numOfInputs,
            characterPerField = config.characterPerField,
            keyboardType = config.keyboardType,
            clipboardManager = clipboardManager,
            config = config,
            onValueChange = onValueChange,
            onValidChange = onValidChange,
        )
    }
}
