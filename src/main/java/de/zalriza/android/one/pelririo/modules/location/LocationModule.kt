/*
 * Runs the location part of the setup wizard as four steps, registered in this order: language,
 * country, annex and save location. The next route is not worked out from the current step. It
 * comes from whatever route the view model's location state currently carries, and a state with no
 * route throws. Going back clears that state through setState2(null) before the base class picks
 * the previous route. isBlocking decides from the view model's setup status and device
 * information.
 */
package de.zalriza.android.one.pelririo.modules.location

import extensions.secondToLastOrNull
import app.location.module.LocationModuleRoute
import app.wizard.WizardFlow
import de.zalriza.android.one.pelririo.PelriRioViewModel
import device.info.StepStatus

class LocationModule(private val viewModel: PelriRioViewModel) : WizardFlow("LocationModule") {

    companion object {}

    init {
        val wizardSteps = listOf(
            WizardStepLanguage(viewModel),
            WizardStepCountry(viewModel),
            WizardStepAnnex(viewModel),
            WizardStepSaveLocation(viewModel)
        )
        setSteps(wizardSteps)
    }

    /**
     * currentRoute does not affect the result; it is only used in the error message.
     */
    override fun getNextRoute(currentRoute: String): String {
        val state = viewModel.locationState.value
        val route = state.route
        if (route != null) {
            return route
        } else {
            // The second-to-last entry of locationStateHistory goes into the message alongside the
            // current state.
            val previousState = viewModel.locationStateHistory.secondToLastOrNull()
            throw IllegalStateException("WizardModuleLocation received $state - a state without a route. CurrentRoute is $currentRoute. PreviousState is $previousState")
        }
    }

    override fun getPreviousRoute(currentRoute: String): String? {
        // resetting the state
        viewModel.setState2(null)
        // setState2(null) always runs before the inherited lookup, and the previous route itself
        // is returned unchanged.
        return super.getPreviousRoute(currentRoute)
    }


    override fun isBlocking(): Boolean {
        // done, unknown or default status is blocking
        if (viewModel.setupStatus == StepStatus.DONE || viewModel.setupStatus == null) {
            return true
        }
        // For example, TO_DO with null setupInformation or a null device falls through to false,
        // as does any status not checked here.
        if (viewModel.setupStatus == StepStatus.DEFAULT) {
            return true
        }
        // to-do is only blocking for a secondary mesh repeater
        if (viewModel.setupStatus == StepStatus.TO_DO && viewModel.setupInformation?.device?.isSecondaryMeshRepeater() == true) {
            return true
        }

        return false
    }
}
