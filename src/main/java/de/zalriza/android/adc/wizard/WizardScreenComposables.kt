/*
 * Exposes each of the wizard screen's lambdas as a field of one object, pointing at a top-level
 * value in its own file. The scaffold previews in the fourth, sixth and eighth values take their
 * content from lambda3, lambda5 and lambda7 here.
 */
package de.zalriza.android.adc.wizard

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable

/**
 * Cached composable lambdas of the wizard screen.
 */
object WizardScreenComposables {
    /**
     * Values that take PaddingValues are scaffold content; the others take no arguments.
     */
    val lambda1: @Composable (PaddingValues) -> Unit = WizardScreenLambda1
    val lambda2: @Composable () -> Unit = WizardScreenLambda2
    val lambda3: @Composable (PaddingValues) -> Unit = WizardScreenLambda3
    private val lambda4: @Composable () -> Unit = WizardScreenLambda4
    val lambda5: @Composable (PaddingValues) -> Unit = WizardScreenLambda5
    private val lambda6: @Composable () -> Unit = WizardScreenLambda6
    val lambda7: @Composable (PaddingValues) -> Unit = WizardScreenLambda7
    private val lambda8: @Composable () -> Unit = WizardScreenLambda8
}
