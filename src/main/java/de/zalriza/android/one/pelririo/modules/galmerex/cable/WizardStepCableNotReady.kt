package de.zalriza.android.one.pelririo.modules.galmerex.cable

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.res.stringResource
import app.internet2.CableRoute
import stephandler.StepHandler
import app.wizard.WizardStep
import de.zalriza.android.one.pelririo.PelriRioViewModel
import de.zalriza.android.one.pelririo.R
import de.zalriza.android.one.pelririo.views.DurationLevel
import de.zalriza.android.one.pelririo.views.LoadingScreen
import de.zalriza.android.one.pelririo.views.Status

/**
 * Wizard step of the cable flow shown while the cable connection is not ready yet.
 */
class WizardStepCableNotReady(
    private val viewModel: PelriRioViewModel,
) : WizardStep("GalmeRexModule_route_provider_cable_not_ready", "ee_screen_provider_cable_not_ready") {
    /**
     * Shows a loading screen until the cable state leaves CableNotReady. Both navigation buttons
     * are hidden, so the user can only wait.
     */
    @Composable
    override fun Render(stepHandler: StepHandler) {
        stepHandler.setNextButtonVisible(false)
        stepHandler.setPrevButtonVisible(false)

        val cableState by viewModel.getInternetRoutes().collectAsState()
        // Keyed on Unit, so handleRestart starts once when the step enters composition, not again
        // on recomposition.
        LaunchedEffect(Unit) {
            viewModel.handleRestart()
        }

        // Runs again on each new cable state. Any state other than CableNotReady moves on to its
        // screen.
        LaunchedEffect(cableState) {
            if (cableState != CableRoute.CableNotReady) {
                stepHandler.goToNextStep(false)
            }
        }
        LoadingScreen(
            title = stringResource(R.string.cable_not_ready_colon),
            expectedLoadingLength = DurationLevel.MEDIUM,
            uiState = Status.Loading,
        )
    }
}
