/*
 * Shows the activating-fiber page by handing the prepared
 * ActivatingFiberModuleComposables.screenContent to WizardPageScaffold, with the public function
 * delegating to the private one.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.fiber

import androidx.compose.runtime.Composable
import de.zalriza.android.one.pelririo.views.WizardPageScaffold

@Composable
private fun activatingFiberModuleScreen() {
    WizardPageScaffold(content = ActivatingFiberModuleComposables.screenContent)
}

/**
 * Display the activating fiber screen
 */
@Composable
fun showActivatingFiberModuleScreen() {
    activatingFiberModuleScreen()
}
