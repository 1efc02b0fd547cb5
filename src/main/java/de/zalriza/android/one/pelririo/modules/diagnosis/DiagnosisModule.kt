/*
 * Groups the two diagnosis wizard steps into one flow whose forward navigation follows the view
 * model's current data-collection state rather than a fixed step order. Going back clears that
 * state to null before deferring to the base flow. The flow reports blocking when the diagnosis
 * setup status is DONE or not yet set.
 */
package de.zalriza.android.one.pelririo.modules.diagnosis

import analytics.PelriRioAnalytics
import de.zalriza.android.one.pelririo.PelriRioViewModel
import extensions.secondToLastOrNull
import device.info.StepStatus
import app.wizard.WizardFlow

internal class DiagnosisModule(
    private val viewModel: PelriRioViewModel,
) : WizardFlow("DiagnosisModule") {

    override fun getNextRoute(currentRoute: String): String {
        val currentState = viewModel.dataCollectionStates.value
        // A state with no route throws, and the message includes the second-to-last history entry
        // to show how it was reached.
        return currentState.route
            ?: throw IllegalStateException(
                "WizardModuleDiagnosis received $currentState - a state without a route. CurrentRoute is " +
                    "$currentRoute. PreviousState is ${viewModel.diagnosisStateHistory.secondToLastOrNull()}",
            )
    }

    override fun getPreviousRoute(currentRoute: String): String? {
        viewModel.changeDataCollectionState(null)
        return super.getPreviousRoute(currentRoute)
    }

    override fun onEnter() {
        super.onEnter()
        PelriRioAnalytics.trackProgress("initial_box_setup_prog_diagnostic_data")
    }

    override fun isBlocking(): Boolean {
        return viewModel.diagnosisSetupState == StepStatus.DONE || viewModel.diagnosisSetupState == null
    }

    companion object {}

    init {
        // Assigned in init, so the viewModel constructor property is already available to both
        // steps.
        steps = listOf(
            WizardStepDiagnosis(viewModel),
            WizardStepSaveDiagnosis(viewModel),
        )
    }
}
