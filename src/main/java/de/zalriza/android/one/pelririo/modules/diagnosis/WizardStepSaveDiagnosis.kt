/*
 * A wizard step, which cannot be skipped and has no back button, that shows the diagnosis save in
 * progress and moves on when it ends. Render collects the view model's data collection state and
 * passes it to SaveDiagnosisScreen. A one-time effect records the start time and registers a
 * restart timeout, which opens the reconnect bottom sheet. A second effect reacts to the save
 * result. It completes the step only after a success and only once the screen's action has set the
 * finished flag. On an error that allows data to be re-entered, it navigates to the next step
 * instead.
 */
package de.zalriza.android.one.pelririo.modules.diagnosis

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.pelririo.PelriRioViewModel
import diagnosis.DiagnosisModuleState
import kotlinx.coroutines.delay
import stephandler.StepHandler
import app.wizard.WizardStep

/**
 * Wizard step showing the progress of saving the diagnosis data
 */
class WizardStepSaveDiagnosis(private val viewModel: PelriRioViewModel) :
    WizardStep(
        ID,
        "ee_screen_diagnosis_save",
        isSkippable = false,
        isPrevButtonVisible = false,
    ) {

    @Composable
    override fun Render(stepHandler: StepHandler) {
        val moduleState by viewModel.dataCollectionStates.collectAsStateWithLifecycle()
        var isSavingAnimationFinished by remember {
            mutableStateOf(false)
        }
        var startTime by remember {
            mutableLongStateOf(0L)
        }

        // The effect is keyed on both values, so it runs again when onNext sets the finished flag
        // after a success. Without that, the completion check would only see the flag's earlier
        // false value.
        LaunchedEffect(moduleState, isSavingAnimationFinished) {
            val state = moduleState
            if (state is DiagnosisModuleState.SaveState.Success) {
                // Example: if success arrives 1200 ms after start, the step waits 1800 ms. At 3500
                // ms the delay is -500, which delay treats as no wait.
                val diff = System.currentTimeMillis() - startTime
                val diffSafe = diff.coerceAtLeast(0L)
                // Keep the saving animation visible for at least the minimum duration
                val delayTime = MINIMUM_ANIMATION_DURATION - diffSafe
                delay(delayTime)
                if (isSavingAnimationFinished) {
                    stepHandler.setCompleted(true)
                }
            } else if (state is DiagnosisModuleState.SaveState.Error) {
                val errorState = moduleState as DiagnosisModuleState.SaveState.Error
                // Errors that do not allow re-entry leave the step in place with the error status
                // shown.
                if (errorState.canReEnterData) {
                    stepHandler.navigateNext()
                }
            }
        }

        LaunchedEffect(Unit) {
            startTime = System.currentTimeMillis()
            viewModel.setRestartTimeout {
                Logger.i(TAG, "HandleRestart has reached timeout - show reconnect bottom sheet")
                stepHandler.setReconnectBottomSheetVisible(true)
            }
        }

        SaveDiagnosisScreen(
            moduleState = moduleState,
            brandColorResId = viewModel.brandColorResId,
            onNext = {
                isSavingAnimationFinished = true
            },
        )
    }

    override fun onRefresh() {
        super.onRefresh()
        // Refreshing the step also clears the collected diagnosis data, after the base step's own
        // refresh.
        viewModel.resetDataCollection()
    }

    companion object {
        /**
         * Module id
         */
        const val ID: String = "DiagnosisModule_route_save_diagnosis"

        private const val TAG = "WizardStepSaveDiagnosis"
        private const val MINIMUM_ANIMATION_DURATION = 3000L
    }
}
