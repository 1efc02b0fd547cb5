package de.zalriza.android.adc.wizard

import androidx.compose.runtime.Composable

/** The wizard scaffold's empty bottom bar. */
internal val WizardScreenLambda2: @Composable () -> Unit = {}
