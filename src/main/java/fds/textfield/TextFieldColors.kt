/*
 * Declares each colour role a text field asks for, each returned as Compose State so changing or
 * animated values can be read. Implementations decide how focus and FdsTextFieldState select the
 * colour.
 */
package fds.textfield

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color

interface TextFieldColors {
  @Composable
  fun backgroundColor(focused: Boolean): State<Color>

  @Composable
  fun labelColor(focused: Boolean, textFieldState: FdsTextFieldState): State<Color>

  @Composable
  fun cursorColor(): State<Color>

  @Composable
  fun placeholderColor(): State<Color>

  @Composable
  fun borderColor(focused: Boolean, textFieldState: FdsTextFieldState): State<Color>

  @Composable
  fun textColor(focused: Boolean, text: String?): State<Color>

  @Composable
  fun readOnlyColor(readOnly: Boolean): State<Color>
}
