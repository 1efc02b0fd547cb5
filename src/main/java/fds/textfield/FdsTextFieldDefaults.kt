/*
 * Supplies the default sizes, corner shapes and colour scheme for the text field.
 * FdsTextFieldDefaults.defaultColors reads theme colours and packs them into a private
 * TextFieldColors implementation, which is then asked for colours during composition with a focus
 * flag and an FdsTextFieldState. Border and label colours are chosen by a fixed priority over
 * those flags and fade over 150 ms while the field is enabled. The other roles return their
 * configured colour directly.
 */
package fds.textfield

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import ui.theme.AppTheme

object FdsTextFieldDefaults {

  /**
   * The default min height applied for a text field.
   */
  val MinHeight: Dp = 56.dp

  /**
   * The default min width applied for a text field.
   */
  val MinWidth: Dp = 280.dp

  // Rounded on the start side only
  val ContentPadding = RoundedCornerShape(
    topStart = 4.dp,
    topEnd = 0.dp,
    bottomEnd = 0.dp,
    bottomStart = 4.dp,
  )

  // Rounded on the end side only
  val LabelPadding = RoundedCornerShape(
    topStart = 0.dp,
    topEnd = 4.dp,
    bottomEnd = 4.dp,
    bottomStart = 0.dp,
  )

  /**
   * Must be called inside composition because the defaults read AppTheme and MaterialTheme. Any
   * argument left out takes the current theme colour, so overriding one role leaves all the others
   * themed.
   */
  @Composable
  fun defaultColors(
    focusedTextColor: Color = AppTheme.colors.textPrimary,
    unfocusedTextColor: Color = AppTheme.colors.textSecondary,
    cursorColor: Color = AppTheme.colors.accent,
    focusedBorderColor: Color = AppTheme.colors.accent,
    unfocusedBorderColor: Color = AppTheme.colors.textPrimary,
    errorBorderColor: Color = AppTheme.colors.error,
    disabledBorderColor: Color = AppTheme.colors.textSecondary,
    readOnlyBorderColor: Color = AppTheme.colors.neutral,
    focusedLabelColor: Color = AppTheme.colors.accent,
    unfocusedLabelColor: Color = AppTheme.colors.textLabel,
    errorLabelColor: Color = AppTheme.colors.error,
    disabledLabelColor: Color = AppTheme.colors.textSecondary,
    readOnlyLabelColor: Color = AppTheme.colors.textPrimary,
    disabledTextColor: Color = MaterialTheme.colors.onSurface.copy(alpha = ContentAlpha.disabled),
    errorCursorColor: Color = Color.Transparent,
    unfocusedBackgroundColor: Color = Color.Transparent,
    focusedBackgroundColor: Color = AppTheme.colors.backgroundHighlight,
    placeholderColor: Color = AppTheme.colors.textSecondary,
  ): TextFieldColors =
    FdsDefaultTextFieldColors(
      focusedTextColor = focusedTextColor,
      unfocusedTextColor = unfocusedTextColor,
      cursorColor = cursorColor,
      focusedBorderColor = focusedBorderColor,
      unfocusedBorderColor = unfocusedBorderColor,
      errorBorderColor = errorBorderColor,
      disabledBorderColor = disabledBorderColor,
      readOnlyBorderColor = readOnlyBorderColor,
      focusedLabelColor = focusedLabelColor,
      unfocusedLabelColor = unfocusedLabelColor,
      errorLabelColor = errorLabelColor,
      disabledLabelColor = disabledLabelColor,
      readOnlyLabelColor = readOnlyLabelColor,
      disabledTextColor = disabledTextColor,
      errorCursorColor = errorCursorColor,
      unfocusedBackgroundColor = unfocusedBackgroundColor,
      focusedBackgroundColor = focusedBackgroundColor,
      placeholderColor = placeholderColor,
    )
}

/**
 * Keeps one fixed colour per role and wraps every pick in State, so callers read the result the
 * same way whether or not it animates.
 */
private class FdsDefaultTextFieldColors(
  private val focusedTextColor: Color,
  private val unfocusedTextColor: Color,
  private val cursorColor: Color,
  private val focusedBorderColor: Color,
  private val unfocusedBorderColor: Color,
  private val errorBorderColor: Color,
  private val disabledBorderColor: Color,
  private val readOnlyBorderColor: Color,
  private val focusedLabelColor: Color,
  private val unfocusedLabelColor: Color,
  private val errorLabelColor: Color,
  private val disabledLabelColor: Color,
  private val readOnlyLabelColor: Color,
  private val disabledTextColor: Color,
  private val errorCursorColor: Color,
  private val unfocusedBackgroundColor: Color,
  private val focusedBackgroundColor: Color,
  private val placeholderColor: Color,
) : TextFieldColors {

  @Composable
  override fun borderColor(focused: Boolean, textFieldState: FdsTextFieldState): State<Color> {
    // The priority is disabled, then error, then focus, then read-only. An enabled field with an
    // error keeps the error border while focused, and a focused read-only field shows the focused
    // border, not the read-only one.
    val targetColor = when {
      textFieldState.enabled.not() -> disabledBorderColor
      textFieldState.error -> errorBorderColor
      focused -> focusedBorderColor
      textFieldState.readOnly -> readOnlyBorderColor
      else -> unfocusedBorderColor
    }
    // Enabled fields fade to the new target over 150 ms, while a disabled field takes its colour
    // at once. The two branches are separate composable calls, so flipping enabled starts a fresh
    // animation state already at the target, and that particular change does not fade.
    val animatedColor = when {
      textFieldState.enabled -> animateColorAsState(
        targetValue = targetColor,
        animationSpec = tween(durationMillis = 150),
        label = "Animate Border Color",
      )

      else -> rememberUpdatedState(targetColor)
    }

    return animatedColor
  }

  @Composable
  override fun placeholderColor(): State<Color> {

    return rememberUpdatedState(placeholderColor)
  }

  @Composable
  override fun cursorColor(): State<Color> {
    return rememberUpdatedState(cursorColor)
  }

  @Composable
  override fun labelColor(focused: Boolean, textFieldState: FdsTextFieldState): State<Color> {
    // Uses the same priority as borderColor, so label and border settle on the same winning state.
    // For example, enabled, error and focused gives errorLabelColor.
    val targetColor = when {
      textFieldState.enabled.not() -> disabledLabelColor
      textFieldState.error -> errorLabelColor
      focused -> focusedLabelColor
      textFieldState.readOnly -> readOnlyLabelColor
      else -> unfocusedLabelColor
    }
    // Uses the same 150 ms fade for enabled fields and the same instant switch otherwise as the
    // border.
    val animatedColor = when {
      textFieldState.enabled -> animateColorAsState(
        targetValue = targetColor,
        animationSpec = tween(durationMillis = 150),
        label = "Animate Label Color",
      )

      else -> rememberUpdatedState(targetColor)
    }

    return animatedColor
  }

  @Composable
  override fun backgroundColor(focused: Boolean): State<Color> {
    // The background depends only on focus. With the defaults, an unfocused field is transparent
    // and a focused one uses backgroundHighlight, with no fade between them.
    return if (focused) rememberUpdatedState(focusedBackgroundColor) else rememberUpdatedState(unfocusedBackgroundColor)
  }

  @Composable
  override fun textColor(focused: Boolean, text: String?): State<Color> {
    // The text colour depends only on focus and switches without animation.
    return if (focused) {
      rememberUpdatedState(focusedTextColor)
    } else {
      rememberUpdatedState(unfocusedTextColor)
    }
  }

  @Composable
  override fun readOnlyColor(readOnly: Boolean): State<Color> {
    // A read-only field is filled and framed in the read-only colour; an editable one keeps the
    // unfocused background.
    return rememberUpdatedState(if (readOnly) readOnlyBorderColor else unfocusedBackgroundColor)
  }
}
