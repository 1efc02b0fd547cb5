/*
 * Drives the update-check screen of a wizard by starting the update-information load once and
 * mirroring the view model's update-check state into a loading screen. Loading and error map to
 * the matching screen status. Success advances the wizard, but only after the screen has been
 * visible for at least three seconds. A timeout in the load opens the reconnect bottom sheet, and
 * a refresh reloads the view model state.
 */
package de.zalriza.android.one.pelririo.modules.update

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import connection.ConnectedClient
import app.setup4.determineClientConnectedToString
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.pelririo.PelriRioViewModel
import de.zalriza.android.one.pelririo.R
import de.zalriza.android.one.pelririo.views.DurationLevel
import de.zalriza.android.one.pelririo.views.LoadingScreen
import de.zalriza.android.one.pelririo.views.Status
import kotlinx.coroutines.delay
import update.module.UpdateModuleState
import androidx.compose.ui.res.stringResource
import stephandler.StepHandler
import app.wizard.WizardStep

class WizardStepUpdateCheck(private val viewModel: PelriRioViewModel) :
    WizardStep(
        "UpdateModule_route_update_check",
        "ee_screen_update_check",
        false
    ) {

    @Composable
    override fun Render(stepHandler: StepHandler) {

        val moduleState = viewModel.state.collectAsStateWithLifecycle()

        var loadingState by remember { mutableStateOf<Status>(Status.Loading) }
        var startTime by remember { mutableLongStateOf(0L) }

        // Falls back to a fixed client type when no connected client is set, so the
        // client-specific texts below always resolve.
        val type = viewModel.connectedTo ?: ConnectedClient.FRITZ_BOX

        // Keyed on Unit, so the load starts once when the step enters composition and not again on
        // recomposition.
        LaunchedEffect(Unit) {
            // Recorded before the load starts, so the three-second minimum counts from the
            // request.
            startTime = System.currentTimeMillis()
            viewModel.loadTelbeViaUpdateInformation {
                Logger.i("WizardStepUpdateCheck",
                    "HandleRestart has reached timeout - show reconnect bottom sheet")
                stepHandler.showReconnectBottomSheet(true)
            }
        }

        // we use a LaunchedEffect here to accomplish that the loading screen is shown at least for few seconds
        LaunchedEffect(moduleState.value) {
            // The state must be an UpdateCheck while this step renders, or the cast
            // throws.
            val currentModuleState = moduleState.value as UpdateModuleState.UpdateCheck
            // A new state cancels this coroutine and any pending delay, so success advances only
            // if the state stays unchanged during the wait.
            loadingState = when (currentModuleState) {
                is UpdateModuleState.UpdateCheck.Loading -> Status.Loading
                is UpdateModuleState.UpdateCheck.Error -> Status.Error
                is UpdateModuleState.UpdateCheck.Success -> {
                    // show at least for 3 seconds
                    val uiVisibleStartTime = 3000L
                    val duration = System.currentTimeMillis()-startTime
                    // Success at 1200 ms waits 1800 ms more; success after 3000 ms gives a
                    // negative delay, which returns at once.
                    delay(uiVisibleStartTime - duration.coerceAtLeast(0L))
                    stepHandler.goToNextStep(true)
                    // The status stays Loading, so the screen shows no separate success state
                    // while the step advances.
                    Status.Loading
                }
            }
        }

        // The first two lines vary with the connected client type, and the last two are fixed
        // resources.
        val changeNotesTexts = listOf(
            determineClientConnectedToString(
                type,
                R.array.ee_screen_update_check_release_notes_line1
            ),
            determineClientConnectedToString(
                type,
                R.array.ee_screen_update_check_release_notes_line2
            ),
            stringResource(R.string.ee_screen_update_check_release_notes_line3),
            stringResource(R.string.ee_screen_update_check_release_notes_line4)
        )

        LoadingScreen(
            determineClientConnectedToString(type, R.array.ee_screen_update_check_release_notes),
            DurationLevel.MEDIUM,
            viewModel.brandColorResId,
            uiState = loadingState,
            dynamicStrings = changeNotesTexts
        )
    }

    override fun onRefresh() {
        super.onRefresh()
        // The reloaded state is collected above, which restarts the state-mapping effect.
        viewModel.reloadState()
    }
}
