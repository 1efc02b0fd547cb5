package de.zalriza.android.adc.wizard

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable

/** The wizard scaffold's empty content. */
internal val WizardScreenLambda1: @Composable (PaddingValues) -> Unit = {}
