package de.zalriza.android.adc.wizard

import androidx.compose.runtime.Composable

/** Preview of the wizard scaffold with its defaults. */
internal val WizardScreenLambda4: @Composable () -> Unit = {
    WizardScreenScaffold(content = WizardScreenComposables.lambda3)
}
