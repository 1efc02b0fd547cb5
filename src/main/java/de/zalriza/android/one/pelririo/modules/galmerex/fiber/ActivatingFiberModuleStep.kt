/*
 * A wizard step that cannot go backward and shows the activating screen while it observes the view
 * model's internet route state. When first composed, it registers a restart-timeout callback that
 * opens the reconnect bottom sheet. It completes the step as soon as the state is anything other
 * than FiberModuleActivatingState.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.fiber

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.pelririo.PelriRioViewModel
import app.internet2.RouteState
import stephandler.StepHandler
import app.wizard.WizardStep

/**
 * Wizard step for activating fiber via Module
 * @param viewModel provides the module state and the restart handling
 */
class ActivatingFiberModuleStep(private val viewModel: PelriRioViewModel) : WizardStep(
    route = "GalmeRexModule_route_provider_activating_fiber_module",
    screenName = "ee_screen_provider_fiber_activating_fiber_module",
    canGoBackward = false
) {
    companion object

    @Composable
    override fun Render(stepHandler: StepHandler) {
        // The state is collected only while the lifecycle is at least STARTED, and each new value
        // recomposes Render.
        val activationError by viewModel.internetRouteState.collectAsStateWithLifecycle()

        showActivatingFiberModuleScreen()

        // Keyed on Unit, this runs once when Render enters composition, so recompositions do not
        // register the callback again.
        LaunchedEffect(Unit) {
            viewModel.setOnRestartTimeout { showReconnectSheet(stepHandler) }
        }

        // The effect restarts on each state change and also runs on first composition, so a state
        // that is not activating when the step appears completes it at once.
        LaunchedEffect(activationError) {
            Logger.info(
                "WizardStepFiberActivatingFiberModule",
                "Current Module State is $activationError"
            )

            // any state other than the running activation finishes this step
            if (activationError != RouteState.FiberModuleActivatingState) {
                stepHandler.setCompleted(true)
            }
        }
    }

    /**
     * Runs only from the view model's restart-timeout callback registered above.
     */
    private fun showReconnectSheet(stepHandler: StepHandler) {
        Logger.info(
            "WizardStepFiberActivatingFiberModule",
            "HandleRestart has reached timeout - show reconnect bottom sheet"
        )

        stepHandler.showReconnectBottomSheet(true)
    }
}
