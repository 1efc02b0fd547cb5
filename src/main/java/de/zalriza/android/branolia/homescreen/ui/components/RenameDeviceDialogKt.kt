/*
 * Shows a modal dialog where the user edits a device name, checks it as they type and reports the
 * result through two callbacks. The text lives in a remembered text field state seeded from the
 * name argument. On each recomposition the error flag is recomputed from the text length. That
 * flag drives the field's error styling, the label colour, the trailing icon, the caption message
 * and whether Rename is enabled. The dialog does not hide itself: it stays on screen while the
 * caller keeps composing it, and the caller decides what to do when either callback fires.
 */
package de.zalriza.android.branolia.homescreen.ui.components

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.input.setTextAndPlaceCursorAtEnd
import androidx.compose.foundation.text.input.rememberTextFieldState
import androidx.compose.material3.Card
import androidx.compose.material3.CardColors
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import de.zalriza.android.adc.fds.molecules.controls.button.ButtonVariant
import de.zalriza.android.adc.fds.molecules.controls.button.fdsButton
import de.zalriza.android.branolia.homescreen.ui.MenuDrawables
import de.zalriza.android.branolia.homescreen.ui.MenuStrings
import app.fds.textviews.TextViewUtils
import app.fds.textviews.captionRegular
import app.fds.textviews.FdsBody1Regular as fdsBody1Regular
import ui.theme.AvmThemeAccessor as ComponentTheme

/**
 * Since the text state is remembered, name only sets the starting text: a new name passed while
 * the dialog is still composed does not replace what the user has typed.
 */
@Composable
fun RenameDeviceDialog(
    modifier: Modifier = Modifier,
    name:String = "",
    onCancel:() -> Unit,
    onRename: (String) -> Unit,
) {

    // A back press or a tap outside the dialog is reported through onCancel, just like the Cancel
    // button.
    Dialog(onDismissRequest = onCancel) {
        Card(
            modifier = modifier,
            shape = RoundedCornerShape(4.dp),
            colors = CardColors(
                containerColor = ComponentTheme.colors.surface,
                contentColor = TextViewUtils.Defaults.disabledTextColor(),
                disabledContainerColor = ComponentTheme.colors.surface,
                disabledContentColor = TextViewUtils.Defaults.subTextColor(),
            )
        ){
            // This source is shared with the text field so its focus can be observed here, and
            // focus is used only to colour the label.
            val interactionSource = remember { MutableInteractionSource() }
            val isFocused by interactionSource.collectIsFocusedAsState()
            // Length checks below count the UTF-16 chars of this text, so a character outside the
            // basic plane, such as many emoji, counts as two toward the limit.
            val textFieldValue = rememberTextFieldState(initialText = name)

            // The flag is overwritten on every composition before anything reads it, so it always
            // matches the current text: an empty starting name shows the error and disables Rename
            // from the first frame.
            var isErrorShown by remember { mutableStateOf(false) }

            // The name must not be empty and may have at most 40 characters
            isErrorShown = textFieldValue.text.length == 0 || textFieldValue.text.length > 40

            Column(
                modifier = Modifier
                    .padding(16.dp)
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The dialog title, shown above the field.
                fdsBody1Regular(stringResource(id = MenuStrings.renameDeviceTitle))
                // material3 1.3 has no state-based OutlinedTextField, so the state's text is passed in and
                // every edit is written back to it.
                OutlinedTextField(
                    value = textFieldValue.text.toString(),
                    onValueChange = { textFieldValue.setTextAndPlaceCursorAtEnd(it) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 8.dp),
                    singleLine = true,
                    isError = isErrorShown,
                    interactionSource = interactionSource,
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = TextViewUtils.Defaults.disabledTextColor(),
                        unfocusedTextColor = TextViewUtils.Defaults.disabledTextColor(),
                        disabledTextColor = TextViewUtils.Defaults.subTextColor(),
                        errorTextColor = TextViewUtils.Defaults.errorTextColor(),
                        cursorColor = TextViewUtils.Defaults.disabledTextColor(),
                        focusedBorderColor = TextViewUtils.Defaults.linkTextColor(),
                        unfocusedBorderColor = TextViewUtils.Defaults.disabledTextColor(),
                        errorTrailingIconColor = TextViewUtils.Defaults.errorTextColor(),
                        focusedLabelColor = Color.Transparent,
                        unfocusedLabelColor = Color.Transparent,
                        errorLabelColor = TextViewUtils.Defaults.errorTextColor(),
                    ),
                    label = {
                        fdsBody1Regular(
                            text = stringResource(id = MenuStrings.deviceNameLabel),
                            padding = PaddingValues(),
                            color = when {
                                // The branches are checked in order, so the error colour wins over
                                // focus: a focused field holding 41 characters gets an
                                // error-coloured label.
                                isErrorShown  -> TextViewUtils.Defaults.errorTextColor()
                                isFocused -> TextViewUtils.Defaults.linkTextColor()
                                else -> TextViewUtils.Defaults.disabledTextColor()
                            },
                            maxLines = 1
                        )
                    },
                    trailingIcon = {
                        if (isErrorShown){
                            // The icon has no content description because the caption below states
                            // the actual error.
                            Icon(
                                painter = painterResource(id = MenuDrawables.errorIcon),
                                contentDescription = null,
                                modifier = Modifier.size(24.dp)
                            )
                        }
                    },
                )
                // With an error shown, the message takes three quarters of the row and the counter
                // one quarter; without an error, the counter fills the row and is aligned to the
                // end.
                Row {
                    if (isErrorShown){
                        // Only two cases set the error, so any non-empty text that triggers it
                        // must be over 40 characters and gets the too-long message.
                        captionRegular(
                            text = stringResource(
                                id = if (textFieldValue.text.length == 0) MenuStrings.errorNameEmpty else MenuStrings.errorNameTooLong
                            ),
                            modifier = Modifier.weight(3f),
                            color = TextViewUtils.Defaults.errorTextColor()
                        )
                    }
                    // Input is never cut off, so the counter can pass the limit, for example
                    // "45/40", while the error is shown.
                    captionRegular(
                        text = "${textFieldValue.text.length}/40",
                        modifier = Modifier.weight(1f),
                        textAlign = TextAlign.End
                    )
                }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End
                ) {
                    // Cancel calls the same callback as dismissing the dialog.
                    fdsButton(
                        text = stringResource(id = MenuStrings.cancel),
                        modifier = Modifier
                            .padding(end = 16.dp),
                        variant = ButtonVariant.TERTIARY,
                        onClick = onCancel
                    )
                    // Rename is enabled only without an error, so onRename receives between 1 and
                    // 40 chars, passed as typed with no trimming; a name of only spaces is still
                    // accepted.
                    fdsButton(
                        text = stringResource(id = MenuStrings.rename),
                        variant = ButtonVariant.TERTIARY,
                        enabled = !isErrorShown,
                        onClick = {
                            onRename(textFieldValue.text.toString())
                        }
                    )
                }

            }

        }
    }
}
