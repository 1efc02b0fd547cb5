package de.zalriza.android.adc.fds.molecules.controls.button

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.graphics.Shape

/**
 * Configuration object for the Focus Button Component.
 * @param contentPaddings A Padding, which should be adapted from the defaults, if you need to
 * change the button appearance
 * @param buttonColors [FdsButtonColors] to change the button appearance even more
 * @param buttonShape [Shape] to change the current button shape
 */
data class FdsButtonConfig(
    var contentPaddings: PaddingValues,
    var buttonColors: FdsButtonColors,
    var buttonShape: Shape
)
