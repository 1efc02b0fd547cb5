/*
 * Shows a saving animation while the fiber location is stored, and moves the wizard on once the
 * route state leaves the fiber-setup family. Render collects the view model's route state. It
 * feeds that state, plus a flag set when SavingScreen reports its action, into one effect with
 * three branches: move on, arm a restart timeout, or clear the step handler's restarting flag.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.fiber.nolight

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import app.wizard.WizardStep
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.pelririo.PelriRioViewModel
import de.zalriza.android.one.pelririo.R
import app.internet2.RouteState.FiberSetupState
import de.zalriza.android.one.pelririo.views.SavingScreen
import de.zalriza.android.one.pelririo.views.Status
import stephandler.StepHandler

class WizardStepFiberSavingLocation(private val viewModel: PelriRioViewModel) :
    WizardStep(
        "GalmeRexModule_route_provider_fiber_save_location",
        "ee_screen_provider_fiber_save_location",
        isNextButtonVisible = false, isPrevButtonVisible = false
    ) {

    @Composable
    override fun Render(stepHandler: StepHandler) {
        val moduleState = viewModel.internetRouteState.collectAsState().value
        // Starts as Loading and turns to Success only in the branch for states outside
        // FiberSetupState; nothing sets it back to Loading.
        var loadingState: Status by remember { mutableStateOf<Status>(Status.Loading) }
        var isSavingAnimationFinished: Boolean by remember { mutableStateOf(false) }

        LaunchedEffect(Unit) {
            isSavingAnimationFinished = false
        }

        // Keyed on both values, so the effect reruns when the state changes and again when the
        // animation finishes while the state stays the same.
        LaunchedEffect(moduleState, isSavingAnimationFinished) {
            if (moduleState !is FiberSetupState) {
                // Only a state with a route can be navigated to; only then the wizard moves on.
                if (moduleState.route != null) {
                    stepHandler.goToNextStep()
                }
                loadingState = Status.Success
            } else if (moduleState is FiberSetupState.SavingLocationState) {
                // The timeout callback is set again each time the effect runs with a
                // SavingLocationState.
                viewModel.setOnRestartTimeout {
                    Logger.info(TAG, "HandleRestart has reached timeout - show reconnect bottom sheet")
                    stepHandler.showReconnectBottomSheet(true)
                }
            } else {
                // Any other fiber-setup state clears restarting only after the animation has
                // reported it is finished.
                if (isSavingAnimationFinished) {
                    stepHandler.restarting = false
                }
            }
        }

        SavingScreen(
            title = stringResource(R.string.ee_fiber_saving_info_text),
            layoutId = viewModel.getBrandColorResId(),
            uiState = loadingState,
            showLoadingIcon = false,
            dynamicStrings = listOf(stringResource(R.string.ee_fiber_saving_animation_text)),
            onAction = { isSavingAnimationFinished = true }
        )
    }

    companion object {
        private const val TAG = "WizardStepFiberSavingLocation"
    }
}
