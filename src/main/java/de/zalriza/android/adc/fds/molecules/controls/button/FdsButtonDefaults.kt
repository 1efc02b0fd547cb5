package de.zalriza.android.adc.fds.molecules.controls.button

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.compositeOver

import theme.FdsTheme

object FdsButtonDefaults {
    @Composable
    private fun defaultButtonPaddings(): PaddingValues {
        return PaddingValues(
            vertical = FdsTheme.dimensions.buttonPaddingVertical,
            horizontal = FdsTheme.dimensions.buttonPaddingHorizontal
        )
    }

    /**
     * Provides [FdsButtonConfig] for primary buttons.
     * @param enabled Set to false, if the button should be shown disabled.
     * @param rounded Set to true, if the button should have a circle shape.
     * @param inverted Set to true, if the inverse colors should be used.
     */
    @Composable
    fun getPrimaryConfig(enabled: Boolean, rounded: Boolean, inverted: Boolean = false): State<FdsButtonConfig> {
        // Theme values are read during composition. The remembered config is rebuilt when
        // enabled, rounded, inverted or the theme colors, paddings or shape change.
        val colors = FdsTheme.colors
        val contentPaddings = defaultButtonPaddings()
        var buttonShape: Shape = FdsTheme.shapes.button
        return remember(enabled, rounded, inverted, colors, contentPaddings, buttonShape) {
            if (rounded) {
                // This reassignment happens only inside remember, so the circle shape is applied
                // only when the config is rebuilt for a key change.
                buttonShape = CircleShape
            }
            mutableStateOf(
                FdsButtonConfig(
                    contentPaddings = contentPaddings,
                    buttonColors = FdsButtonColors(
                        defaultColor = if (inverted) {
                            // Inverted takes precedence over disabled, so an inverted disabled
                            // button keeps the inverse background. Content color still follows
                            // enabled.
                            colors.primaryInverse
                        } else if (!enabled) {
                            colors.backgroundDisabled
                        } else {
                            colors.primary
                        },
                        hoverColor = when (inverted) {
                            // The hover overlay is composited over the idle background. The result
                            // does not depend on enabled.
                            true -> colors.hoverOverlay.compositeOver(colors.primaryInverse)
                            false -> colors.hoverOverlay.compositeOver(colors.primary)
                        },
                        pressedTopGradientColor = when (inverted) {
                            // The press gradient and the focus outline use the same color.
                            true -> colors.focusInverse
                            false -> colors.focus
                        },
                        focusShadowColor = when (inverted) {
                            true -> colors.focusInverse
                            false -> colors.focus
                        },
                        contentColor = if (enabled) colors.onPrimary else colors.contentDisabled
                    ),
                    buttonShape = buttonShape
                )
            )
        }
    }

    /**
     * Provides [FdsButtonConfig] for secondary buttons.
     * @param enabled Set to false, if the button should be shown disabled.
     * @param rounded Set to true, if the button should have a circle shape.
     */
    @Composable
    fun getSecondaryConfig(enabled: Boolean, rounded: Boolean): State<FdsButtonConfig> {
        val colors = FdsTheme.colors
        val contentPaddings = defaultButtonPaddings()
        val buttonShape: Shape = FdsTheme.shapes.button
        return remember(enabled, rounded, colors, contentPaddings, buttonShape) {
            // Unlike the primary and tertiary configs, the shape is chosen in a local value and
            // the captured shape is left unchanged.
            val shape: Shape = if (rounded) CircleShape else buttonShape
            mutableStateOf(
                FdsButtonConfig(
                    contentPaddings = contentPaddings,
                    buttonColors = FdsButtonColors(
                        defaultColor = if (enabled) colors.secondary else colors.backgroundDisabled,
                        hoverColor = colors.secondaryHover,
                        pressedTopGradientColor = colors.secondaryPressed,
                        focusShadowColor = colors.focus,
                        contentColor = if (enabled) colors.primary else colors.contentDisabled
                    ),
                    buttonShape = shape
                )
            )
        }
    }

    /**
     * Provides [FdsButtonConfig] for tertiary buttons.
     * @param enabled Set to false, if the button should be shown disabled.
     * @param rounded Set to true, if the button should have a circle shape.
     * @param inverted Set to true, if the inverse colors should be used.
     */
    @Composable
    fun getTertiaryConfig(enabled: Boolean, rounded: Boolean, inverted: Boolean = false): State<FdsButtonConfig> {
        val colors = FdsTheme.colors
        // Only vertical padding is set, so tertiary buttons get no horizontal content padding.
        val contentPaddings = PaddingValues(vertical = FdsTheme.dimensions.buttonPaddingVertical)
        var buttonShape: Shape = FdsTheme.shapes.button
        return remember(enabled, rounded, inverted, colors, contentPaddings, buttonShape) {
            if (rounded) {
                buttonShape = CircleShape
            }
            mutableStateOf(
                FdsButtonConfig(
                    contentPaddings = contentPaddings,
                    buttonColors = FdsButtonColors(
                        defaultColor = Color.Transparent,
                        pressedTopGradientColor = when (inverted) {
                            true -> colors.focusInverse
                            false -> colors.focus
                        },
                        contentColor = if (inverted) {
                            // Inverted takes precedence over disabled for the content color.
                            colors.primaryInverse
                        } else if (!enabled) {
                            colors.contentDisabled
                        } else {
                            colors.primary
                        },
                        focusShadowColor = colors.focus
                    ),
                    buttonShape = buttonShape
                )
            )
        }
    }
}
