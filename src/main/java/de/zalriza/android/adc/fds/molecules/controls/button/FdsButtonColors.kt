package de.zalriza.android.adc.fds.molecules.controls.button

import androidx.compose.ui.graphics.Color

/**
 * Colors of a Fds button.
 * Only the default background color is required, the other colors are optional.
 */
data class FdsButtonColors(
    var defaultColor: Color,
    var contentColor: Color = Color.Unspecified,
    var hoverColor: Color = Color.Unspecified,
    var pressedTopGradientColor: Color = Color.Unspecified,
    var focusShadowColor: Color = Color.Unspecified
)
