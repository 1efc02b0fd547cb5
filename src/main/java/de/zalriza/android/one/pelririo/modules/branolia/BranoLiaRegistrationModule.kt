/*
 * Runs a two-step wizard flow, an e-mail step followed by a save step, whose next route comes from
 * the view model's current state rather than from the order of the steps. Going back clears that
 * state before the parent class works out the previous route.
 */
package de.zalriza.android.one.pelririo.modules.branolia

import analytics.PelriRioAnalytics
import extensions.secondToLastOrNull
import app.wizard.WizardFlow
import de.zalriza.android.one.pelririo.PelriRioViewModel
import branolia.flow.ModuleState
import device.info.StepStatus

class BranoLiaRegistrationModule(private val viewModel: PelriRioViewModel) : WizardFlow("BranoLiaRegistrationModule") {

    init {
        setSteps(
                listOf(
                        WizardStepBranoLiaEmail(viewModel),
                        WizardStepSaveBranoLiaEmail(viewModel)
                )
        )
    }

    /**
     * Throws if the current state has no route. The message includes the current route and the
     * second-to-last entry of the state history.
     */
    override fun getNextRoute(currentRoute: String): String {
        val screenState = viewModel.stateFlow.value
        return screenState.route ?: throw IllegalStateException("WizardModuleBranoLiaRegistration received $screenState - a state without a route. CurrentRoute is $currentRoute. PreviousState is ${viewModel.moduleStateHistory.secondToLastOrNull()}")
    }

    override fun getPreviousRoute(currentRoute: String): String? {
        viewModel.setState(null as ModuleState?)
        return super.getPreviousRoute(currentRoute)
    }

    override fun onEnter() {
        super.onEnter()
        PelriRioAnalytics.trackProgress("initial_box_setup_prog_branolia")
    }

    /**
     * True when the setup state is DONE and also when it has not been set at all.
     */
    override fun isBlocking(): Boolean {
        return viewModel.branoLiaSetupState == StepStatus.DONE || viewModel.branoLiaSetupState == null
    }

    companion object
}
