package de.zalriza.android.adc.wizard

import androidx.compose.runtime.Composable

/** Preview of the wizard scaffold on its last step. */
internal val WizardScreenLambda6: @Composable () -> Unit = {
    WizardScreenScaffold(isLastStep = true, content = WizardScreenComposables.lambda5)
}
