package de.zalriza.android.adc.fds.molecules.controls.button

import androidx.compose.ui.graphics.Color

/**
 * Colors of a Fds button.
 * Only the default background color is required, the other colors are optional.
 */
data class FdsButtonColors(
    var defaultColor: Color,
    var contentColor: Color = Color.e(),
    var hoverColor: Color = Color.e(),
    var pressedTopGradientColor: Color = Color.e(),
    var focusShadowColor: Color = Color.e()
)
