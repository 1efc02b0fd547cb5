/*
 * Wizard step that starts a SIM check on entry and watches the route state from the view model. A
 * loading state keeps waiting, and NoSim shows an error with SIM-specific texts and a retry
 * button. Any other state advances the wizard at once. Back is disabled and Next is hidden.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.mobile

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import de.zalriza.android.one.pelririo.PelriRioViewModel
import de.zalriza.android.one.pelririo.views.Status
import stephandler.StepHandler
import app.internet2.Route
import app.wizard.WizardStep

/**
 * Step to verify the SIM card of a mobile broadband connection.
 *
 * @property viewModel [PelriRioViewModel] used by this step.
 */
internal class WizardStepMobileSimVerification(
    private val viewModel: PelriRioViewModel,
) : WizardStep(
        "GalmeRexModule_route_mobile_sim_config",
        "ee_screen_mobile_sim_verification",
        isNextButtonVisible = false,
    ) {
    @Composable
    override fun Render(stepHandler: StepHandler) {
        val moduleState by viewModel.getInternetRoutes().collectAsState()
        var hasSimIssues: Boolean by remember { mutableStateOf(false) }
        var preparingViewState: Status by remember { mutableStateOf<Status>(Status.Loading) }
        stepHandler.setBackEnabled(false)
        // Keyed on Unit, so the check starts once when the step enters composition, not on every
        // recomposition.
        LaunchedEffect(Unit) {
            stepHandler.setNextEnabled(false)
            viewModel.onSimContinue()
        }
        // Re-runs on every route change. For example, NoSim, then a retry, then a state that is
        // neither Loading nor NoSim ends in goNext.
        LaunchedEffect(moduleState) {
            when (moduleState) {
                is Route.SimConfig.Loading -> {
                    // Do nothing
                }

                is Route.SimConfig.NoSim -> {
                    preparingViewState = Status.Error
                    hasSimIssues = true
                }

                else -> {
                    stepHandler.goNext(true)
                }
            }
        }
        // Retry only resets the view to Loading. hasSimIssues stays true, so the SIM-issue texts
        // remain while the check runs again.
        SimVerificationScreen(
            state = preparingViewState,
            hasSimIssues = hasSimIssues,
            onRetryAction = {
                preparingViewState = Status.Loading
                viewModel.onSimContinue()
            },
        )
    }

    companion object
}
