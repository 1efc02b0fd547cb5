package de.zalriza.android.one.pelririo.modules.update

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import wizard.WizardStep
import device.ConnectedClient
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.pelririo.PelriRioViewModel
import de.zalriza.android.one.pelririo.views.Status
import stephandler.StepHandler
import de.zalriza.android.one.pelririo.modules.update.modulestates.UpdateModuleState

class WizardStepUpdatePerform(private val viewModel: PelriRioViewModel) : WizardStep(
    stepRouteName = "UpdateModule_route_update_perform",
    analyticsStepName = "ee_screen_update_perform",
    isBackEnabled = false,
    isSkippable = false
) {

    companion object {
        private const val TAG = "WizardStepUpdatePerform"
    }

    @Composable
    override fun Render(stepHandler: StepHandler) {
        val moduleState by viewModel.updateModuleState.collectAsStateWithLifecycle()
        var isAnimationFinished by remember { mutableStateOf(false) }
        var loadingState by remember { mutableStateOf<Status>(Status.Loading) }

        LaunchedEffect(Unit) {
            isAnimationFinished = false
            // This is registered once per composition. On restart timeout it opens the reconnect
            // bottom sheet.
            viewModel.setRestartTimeoutHandler {
                Logger.warn(TAG, "HandleRestart has reached timeout - show reconnect bottom sheet")
                stepHandler.showReconnectBottomSheet(true)
            }
        }

        // This reruns when either the state or the animation flag changes, so a Success that
        // arrives before the animation ends is applied once it completes.
        LaunchedEffect(moduleState, isAnimationFinished) {
            // The state must be a PerformUpdate while this step renders, otherwise the cast
            // throws.
            when (moduleState as UpdateModuleState.PerformUpdate) {
                is UpdateModuleState.PerformUpdate.Success -> {
                    if (isAnimationFinished) {
                        stepHandler.setNextEnabled(true)
                        loadingState = Status.Success
                    }
                }
                is UpdateModuleState.PerformUpdate.Loading -> Status.Loading
                is UpdateModuleState.PerformUpdate.Error -> Status.Error
            }
            // Back is enabled after the animation whatever the update result, even though the step
            // is built with isBackEnabled = false.
            if (isAnimationFinished) {
                stepHandler.setBackEnabled(true)
            }
        }

        PerformUpdateScreen(
            telbeviaDeviceName = viewModel.brandColorResId,
            fritzDeviceProduct = viewModel.connectedTo ?: ConnectedClient.FRITZ_BOX,
            onAnimationCompleted = { isAnimationFinished = true },
            loadingState = loadingState
        )
    }
}
