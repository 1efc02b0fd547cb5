package app.ui.utils

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import ui.theme.AppThemeAccessor

/**
 * Decides how an icon is recolored from its kind and state; a null result leaves an enabled multi
 * colored icon's own colors untouched.
 */
@Composable
fun colorFilterFor(
    isMultiColorIcon: Boolean,
    enabled: Boolean,
): ColorFilter? = when (isMultiColorIcon) {
    true -> when (enabled) {
        // enabled multi colored icon keeps its own colors
        true -> null

        // disabled multi colored icon is shown in grayscale
        false -> ColorFilter.colorMatrix(ColorMatrix().apply { setToSaturation(0f) })
    }

    false -> when (enabled) {
        // enabled single colored icon main styled
        true -> ColorFilter.tint(AppThemeAccessor.colors.primary)

        // disabled single colored icon secondary styled
        false -> ColorFilter.tint(AppThemeAccessor.colors.secondary)
    }
}

/**
 * Only disabled multi colored icons fade to half opacity; every other combination stays fully
 * opaque.
 */
fun Modifier.applyDisabledAlpha(isMultiColorIcon: Boolean, enabled: Boolean) = this.alpha(
    if (!enabled && isMultiColorIcon) {
        0.5f
    } else {
        1.0f
    },
)
