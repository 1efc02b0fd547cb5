/*
 * Wizard flow with a single loading step built from the shared view model, sending a progress
 * analytics event each time the flow is entered.
 */
package de.zalriza.android.one.pelririo.modules.initialloading

import analytics.PelriRioAnalytics
import de.zalriza.android.one.pelririo.PelriRioViewModel
import app.wizard.WizardFlow

class InitialLoadingModule(viewModel: PelriRioViewModel) :
    WizardFlow(route = "InitialLoadingModule") {

    init {
        steps = listOf(WizardStepInitialLoading(viewModel))
    }

    override fun onEnter() {
        super.onEnter()
        PelriRioAnalytics.trackProgress("initial_box_setup_prog_initial_loading")
    }
}
