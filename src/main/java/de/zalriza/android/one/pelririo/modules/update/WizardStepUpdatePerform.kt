/*
 * Starts the firmware update and shows its progress animation, turning UpdatePerform substates
 * into a Status for the screen. The first effect launches the update and passes a callback that
 * shows the reconnect sheet on restart timeout. The second effect re-evaluates whenever the module
 * state or the animation flag changes. Next is enabled only once both success and the finished
 * animation are present, while back is enabled after the animation whatever the result.
 */
package de.zalriza.android.one.pelririo.modules.update

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.wizard.WizardStep
import connection.ConnectedClient
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.pelririo.PelriRioViewModel
import de.zalriza.android.one.pelririo.views.Status
import stephandler.StepHandler
import update.module.UpdateModuleState

class WizardStepUpdatePerform(private val viewModel: PelriRioViewModel) : WizardStep(
    route = "UpdateModule_route_update_perform",
    screenName = "ee_screen_update_perform",
    canGoBackward = false,
    isSkippable = false
) {

    companion object {
        private const val TAG = "WizardStepUpdatePerform"
    }

    @Composable
    override fun Render(stepHandler: StepHandler) {
        val moduleState by viewModel.state.collectAsStateWithLifecycle()
        // Set only by the screen's onAnimationCompleted callback and read by the second effect as
        // a gate.
        var isAnimationFinished by remember { mutableStateOf(false) }
        var loadingState by remember { mutableStateOf<Status>(Status.Loading) }

        // The lambda is handed to the view model, which logs and calls it when the restart wait
        // times out.
        LaunchedEffect(Unit) {
            isAnimationFinished = false
            viewModel.runTelbeViaFirmwareUpdate {
                Logger.warn(TAG, "HandleRestart has reached timeout - show reconnect bottom sheet")
                stepHandler.showReconnectBottomSheet(true)
            }
        }

        // Keying on isAnimationFinished too means a Success that arrives mid-animation is applied
        // once the animation completes, rather than being missed.
        LaunchedEffect(moduleState, isAnimationFinished) {
            // The state must be an UpdatePerform while this step renders, otherwise the cast
            // throws.
            when (moduleState as UpdateModuleState.UpdatePerform) {
                is UpdateModuleState.UpdatePerform.Success -> {
                    // Until the animation ends, a Success leaves loadingState at its previous
                    // value, typically Loading.
                    if (isAnimationFinished) {
                        stepHandler.setNextEnabled(true)
                        loadingState = Status.Success
                    }
                }
                is UpdateModuleState.UpdatePerform.Loading -> loadingState = Status.Loading
                is UpdateModuleState.UpdatePerform.Error -> loadingState = Status.Error
            }
            // Back is enabled after the animation whatever the update result, even though the step
            // is built with canGoBackward = false.
            if (isAnimationFinished) {
                stepHandler.setBackEnabled(true)
            }
        }

        PerformUpdateScreen(
            brandColorResId = viewModel.brandColorResId,
            connectedClient = viewModel.connectedTo ?: ConnectedClient.FRITZ_BOX,
            onAnimationCompleted = { isAnimationFinished = true },
            performUpdateStatus = loadingState
        )
    }
}
