package de.zalriza.android.one.pelririo.modules.update

import analytics.PelriRioAnalytics
import de.zalriza.android.one.pelririo.PelriRioViewModel
import extensions.secondToLastOrNull
import update.module.UpdateModuleState
import app.wizard.WizardFlow

/**
 * [UpdateModule] ist der Wizard-Flow für die Wizard-Steps des Software-Updates.
 *
 * @param viewModel [PelriRioViewModel], welches an alle Wizard-Steps dieses Flows weitergereicht wird.
 */
class UpdateModule(
    private val viewModel: PelriRioViewModel
) : WizardFlow("UpdateModule") {

    init {
        // Steps are registered in flow order: check, available, perform, finish.
        setSteps(
            listOf(
                WizardStepUpdateCheck(viewModel),
                WizardStepUpdateAvailable(viewModel),
                WizardStepUpdatePerform(viewModel),
                WizardStepUpdateFinish(viewModel),
            )
        )
    }

    /**
     * Bestimmt die Route des nächsten Wizard-Steps aus dem aktuellen State des [viewModel].
     *
     * @param currentRoute Die Route des aktuellen Wizard-Steps.
     *
     * @return Die Route des nächsten auszuführenden Wizard-Steps.
     *
     * @throws IllegalStateException wenn der aktuelle State keine Route besitzt.
     */
    override fun getNextRoute(currentRoute: String): String {
        // The next route comes from the view model state, not from currentRoute.
        val state = viewModel.state.value

        // The error message includes the state before the current one from the history, to show
        // how the routeless state was reached.
        val nextRoute = state.route
            ?: throw IllegalStateException(
                "WizardModuleUpdate received $state - a state without a route. CurrentRoute is $currentRoute. PreviousState is ${viewModel.stateHistory.secondToLastOrNull()}"
            )

        return nextRoute
    }

    /**
     * Ruft [PelriRioViewModel.transitionTo] mit `null` auf und liefert danach die Route des vorherigen Wizard-Steps.
     *
     * @param currentRoute Die Route des aktuellen Wizard-Steps.
     *
     * @return Die Route des vorherigen Wizard-Steps.
     */
    override fun getPreviousRoute(currentRoute: String): String? {
        // The state is cleared before the base class resolves the previous route.
        viewModel.transitionTo(null as UpdateModuleState?)
        return super.getPreviousRoute(currentRoute)
    }

    /**
     * Dieser Callback wird aufgerufen, sobald der Wizard-Flow betreten wurde, und zeichnet das Erreichen dieses Bereichs auf.
     */
    override fun onEnter() {
        super.onEnter()
        // Progress is tracked only after the base class has handled entering the flow.
        PelriRioAnalytics.trackProgress("initial_box_setup_prog_update")
    }

    /** Dieser Wizard-Flow ist nicht blockierend. */
    override fun isBlocking(): Boolean = false

    companion object
}
