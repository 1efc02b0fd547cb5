/*
 * Wizard step for picking a federal state on the cable route: onEnter seeds the choice from the
 * view model's route state, Render shows the picker, and onRefresh passes the choice back to the
 * view model. The field and a Compose state are kept in step on every pick.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.cable

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import de.zalriza.android.one.pelririo.PelriRioViewModel
import app.mesh.config.CableProvider as FederalState
import app.internet2.CableRoute
import stephandler.StepHandler
import app.wizard.WizardStep

internal class WizardStepCableVodafoneFederalStateSelection(
    private val viewModel: PelriRioViewModel,
) : WizardStep(
        route = "GalmeRexModule_route_provider_cable_vodafone_federal_state_selection",
        screenName = "ee_screen_provider_cable_vodafone_federal_state_selection",
    ) {
    companion object {
        private val TAG = WizardStepCableVodafoneFederalStateSelection::class.simpleName
    }

    private var selectedOption: FederalState? = null

    @Composable
    override fun Render(stepHandler: StepHandler) {
        stepHandler.setCanGoBackward(true)

        // The local shadows the field; remember keeps the field's value from the first composition
        // across recompositions.
        var selectedOption = remember { mutableStateOf(selectedOption) }

        showVodafoneStateSelection(
            selectedOption.value,
        ) {
            selectedOption.value = it
            // Writing the field as well lets onRefresh read the pick.
            this.selectedOption = it
            stepHandler.setCompleted(true)
        }
    }

    override fun onEnter() {
        // Any route other than VodafoneFederalStateSelectionRequired throws.
        when (val state = viewModel.getInternetRoutes().value) {
            is CableRoute.VodafoneFederalStateSelectionRequired -> selectedOption = state.federalState
            else -> throw IllegalStateException("$TAG received unexpected module state: $state.")
        }
    }

    override fun onRefresh() {
        // The !! throws if neither onEnter nor a pick set a value.
        viewModel.selectFederalState(selectedOption!!)

        super.onRefresh()
    }
}
