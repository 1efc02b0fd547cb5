package de.zalriza.android.adc.wizard

import androidx.compose.runtime.Composable
import ui.theme.AvmThemeAccessor

/**
 * Preview of the wizard scaffold in the theme's background colour. One colour fills both the
 * content and the top bar.
 */
internal val WizardScreenLambda8: @Composable () -> Unit = {
    val background = AvmThemeAccessor.colors.background
    WizardScreenScaffold(color1 = background, color2 = background, content = WizardScreenComposables.lambda7)
}
